/*
 * Holds the state of one quiz run: mode, type, derived key, difficulty level, counts, score,
 * highscore, category selection, language, a round time in milliseconds, and the used and active
 * flags of four jokers. The four-argument constructor starts from the no-argument defaults,
 * overrides mode, type, language and categories, and then derives the level. reset clears progress
 * for a new run while keeping that setup. computeDifficulty maps gameType and questionsAnswered to
 * level, so code that changes the answered count must call refreshDifficulty to keep level
 * current. Game moves between Android components as a Parcelable, and writeToParcel and
 * readFromParcel share one fixed field order.
 */
package de.dorrevan.quizoid.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable {
	
	private int gameMode;
	private int gameType;
	/**
	 * The four-argument constructor builds this from gameMode and gameType; setGameMode and
	 * setGameType do not rebuild it afterwards.
	 */
	private String gameKey;
	/**
	 * Set by computeDifficulty from gameType and questionsAnswered; every branch there yields a
	 * value from 1 to 6.
	 */
	private int level;
	private String title;
	/**
	 * The four-argument constructor sets this to the length of a non-empty category array, so it
	 * counts the chosen categories.
	 */
	private int roundSize;
	private int playerCount;
	private int totalQuestions;
	private int questionsAnswered;
	private int score;
	private int highscore;
	private String lastAnswer;
	private String language;
	/**
	 * Kept alongside categoryIdsText as two forms of the same list, an array and a comma-separated
	 * string; nothing here keeps them in step except the constructors.
	 */
	private int[] categoryIds;
	private String categoryIdsText;
	
	// boolean format:	0 = false: 1 = true
	private boolean active;
	private boolean fiftyFiftyJokerUsed;
	private boolean fiftyFiftyJokerActive;
	private boolean twoShotsJokerUsed;
	private boolean twoShotsJokerActive;
	private boolean xchangeJokerUsed;
	private boolean xchangeJokerActive;
	private int selectedCategory;
	private boolean hintJokerUsed;
	private boolean hintJokerActive;
	private boolean locked;
	private boolean newHighscore;
	/**
	 * One minute by default, and reset restores the same 60000 ms.
	 */
	private long roundTimeMillis;
	
    /**
     * Android looks up this public static CREATOR field to rebuild Game objects from a parcel;
     * createFromParcel hands the parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
	
	/**
	 * Defaults: one player, ten categories 1 to 10, 20 questions, English, every flag false.
	 */
	public Game() {
		
		this.gameMode = 0;
		this.gameType = 0;
		// Same shape as the key built in the four-argument constructor, "_" + gameMode +
		// gameType, with both values zero.
		this.gameKey = "_00";
		// Set directly rather than through computeDifficulty; for type 0 with nothing answered
		// computeDifficulty would also give 1.
		this.level = 1;
		this.totalQuestions = 20;
		this.questionsAnswered = 0;
		this.score = 0;
		this.highscore = 0;
		
		this.playerCount = 1;
		this.roundSize = 10;
		this.categoryIds = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		// Separates ids with a comma and a space, while the four-argument constructor joins them
		// with a bare comma.
		this.categoryIdsText = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10";
		this.title = "";
		this.lastAnswer = "";
		this.language = "en";
		
		this.active = false;	
		this.fiftyFiftyJokerUsed = false;		
		this.fiftyFiftyJokerActive = false;		
		this.twoShotsJokerUsed = false; 		
		this.twoShotsJokerActive = false;		  
		this.xchangeJokerUsed = false;	
		this.xchangeJokerActive = false;			
		this.selectedCategory = 0;
		this.hintJokerUsed = false;
		this.hintJokerActive = false;
		this.locked = false;
		this.newHighscore = false;
		this.roundTimeMillis = 60000L;
	}
	
	public boolean getTwoShotsJokerActive() {
		return twoShotsJokerActive;
	}
	
	public boolean getTwoShotsJokerUsed() {
		return twoShotsJokerUsed;
	}
	
	/**
	 * Clears progress and flags for a new run. gameMode, highscore, selectedCategory, gameType,
	 * active, language and the categories are kept.
	 */
	public void reset() {
		setLocked(false);
		setNewHighscore(false);
		setQuestionsAnswered(0);
		setScore(0);		
		// Must run after questionsAnswered is set to 0, so level falls back to the first level of
		// the current gameType, for example 2 for gameType 2; run earlier it would keep the level
		// of the old count.
		refreshDifficulty();
		setLastAnswer("");
		setFiftyFiftyJokerUsed(false);
		setFiftyFiftyJokerActive(false);
		setTwoShotsJokerUsed(false);
		setTwoShotsJokerActive(false);	
		setXchangeJokerUsed(false);
		setXchangeJokerActive(false);
		setHintJokerUsed(false);
		setHintJokerActive(false);
		setRoundTimeMillis(60000L);
	}
	
	public void refreshDifficulty() {
		computeDifficulty();
	}
	
	/**
	 * Replaces only the array; categoryIdsText and roundSize keep their old values.
	 */
	public void setCategoryIds(int[] ids) {
		this.categoryIds = ids;
	}
	
	/**
	 * Stored as given; nothing checks it against gameMode or gameType.
	 */
	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}
	
	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
	
	public void setGameMode(int gameMode) {
		this.gameMode = gameMode;
	}
	
	public void setHighscore(int highscore) {
		this.highscore = highscore;
	}
	
	public void setTotalQuestions(int total) {
		this.totalQuestions = total;
	}
	
	public int getGameType() {
		return gameType;
	}
	
	public String getGameKey() {
		return gameKey;
	}
	
	public String getLanguage() {
		return language;
	}
	
	public int getLevel() {
		return level;
	}
	
	public int getGameMode() {
		return gameMode;
	}
	
	public int getHighscore() {
		return highscore;
	}
	
	public int getTotalQuestions() {
		return totalQuestions;
	}
	
	public int getQuestionsAnswered() {
		return questionsAnswered;
	}
	
	public int getScore() {
		return score;
	}
	
	public long getRoundTimeMillis() {
		return roundTimeMillis;
	}
	
	// the level depends on the game type and on the number of questions answered so far
	public void computeDifficulty() {
		// Every branch below overwrites this 0, so callers never see it.
		level = 0;
		// gameType 2 uses levels 2 to 4: with 7 answered, 7 is not below 6 but is below 12, giving
		// level 3.
		if(gameType == 2) {
			if(questionsAnswered < 6) {
				level = 2;
			}
			else if(questionsAnswered < 12) {
				level = 3;
			}
			else level = 4;
		}
		else if(gameType == 3) {
			if(questionsAnswered < 9) {
				level = 5;
			}
			else 
				level = 6;
		}
		else if(gameType == 1) {
			if(questionsAnswered < 4) {
				level = 1;
			}
			else if(questionsAnswered < 10) {
				level = 2;
			}
			else level = 3;
		}
		else {
			if(questionsAnswered < 2) {
				level = 1;
			}
			else if(questionsAnswered < 4) {
				level = 2;
			}
			else if(questionsAnswered < 8) {
				level = 3;
			}
			else if(questionsAnswered < 13) {
				level = 4;
			}
			else if(questionsAnswered < 17) {
				level = 5;
			}
			else level = 6;
		}
	}
	
	/**
	 * level is not recomputed here; refreshDifficulty has to follow for level to match the new
	 * count.
	 */
	public void incrementQuestionsAnswered() {
		this.questionsAnswered = this.questionsAnswered+1;
	}
	
	/**
	 * Adds one point; highscore and newHighscore are left unchanged.
	 */
	public void incrementScore() {
		this.score = this.score+1;
	}
	
	public boolean getXchangeJokerActive() {
		return xchangeJokerActive;
	}
	
	public boolean getXchangeJokerUsed() {
		return xchangeJokerUsed;
	}
	
	public boolean getFiftyFiftyJokerUsed() {
		return fiftyFiftyJokerUsed;
	}
	
	public boolean getHintJokerActive() {
		return hintJokerActive;
	}
	
	/**
	 * 0 tells Android the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Booleans go out as one byte each, 1 or 0. selectedCategory sits as an int between
	 * xchangeJokerActive and hintJokerUsed, and readFromParcel reads it at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// A field added here must be added to readFromParcel at the same position and with the
		// same type, or every later field is read from the wrong offset.
		dest.writeInt(gameMode);
		dest.writeString(title);
		dest.writeInt(gameType);
		dest.writeString(gameKey);
		dest.writeInt(level);
		dest.writeInt(roundSize);
		dest.writeInt(playerCount);		
		dest.writeInt(totalQuestions);
		dest.writeInt(questionsAnswered);	
		dest.writeInt(score);
		dest.writeInt(highscore);
		
		// The categoryIds array itself is not written; only this text form travels in the parcel.
		dest.writeString(categoryIdsText);
		dest.writeString(lastAnswer);
		dest.writeString(language);
		
		dest.writeByte((byte)(active ? 1 : 0));
		dest.writeByte((byte)(fiftyFiftyJokerUsed ? 1 : 0));				
		dest.writeByte((byte)(fiftyFiftyJokerActive ? 1 : 0));					
		dest.writeByte((byte)(twoShotsJokerUsed ? 1 : 0));
		dest.writeByte((byte)(twoShotsJokerActive ? 1 : 0));			  
		dest.writeByte((byte)(xchangeJokerUsed ? 1 : 0));
		dest.writeByte((byte)(xchangeJokerActive ? 1 : 0));
		dest.writeInt(selectedCategory);
		dest.writeByte((byte)(hintJokerUsed ? 1 : 0));
		dest.writeByte((byte)(hintJokerActive ? 1 : 0));
		dest.writeByte((byte)(locked ? 1 : 0));
		dest.writeByte((byte)(newHighscore ? 1 : 0));
		dest.writeLong(roundTimeMillis);
	}
	
	public boolean getHintJokerUsed() {
		return hintJokerUsed;
	}
	
	public boolean getNewHighscore() {
		return newHighscore;
	}
	
	public boolean getActive() {
		return active;
	}
		
	/**
	 * Replaces only the text; the array is not parsed from it.
	 */
	public void setCategoryIdsText(String catIds) {
		this.categoryIdsText = catIds;
	}
		
	public void setRoundSize(int val) {
		this.roundSize = val;
	}
		
	public void setLastAnswer(String val) {
		this.lastAnswer = val;
	}
		
	public void setLanguage(String val) {
		this.language = val;
	}
			
	public int[] getCategoryIds() {
		return categoryIds;
	}
			
	public String getCategoryIdsText() {
		return categoryIdsText;
	}
				
	public void setQuestionsAnswered(int val) {
		this.questionsAnswered = val;
	}
				
	public void setScore(int val) {
		this.score = val;
	}
				
	public void setLocked(boolean val) {
		this.locked = val;
	}
				
	public void setTwoShotsJokerActive(boolean val) {
		this.twoShotsJokerActive = val;
	}
				
	public void setTwoShotsJokerUsed(boolean val) {
		this.twoShotsJokerUsed = val;
	}
				
	public void setXchangeJokerActive(boolean val) {
		this.xchangeJokerActive = val;
	}
				
	public void setXchangeJokerUsed(boolean val) {
		this.xchangeJokerUsed = val;
	}
				
	public void setFiftyFiftyJokerActive(boolean val) {
		this.fiftyFiftyJokerActive = val;
	}
				
	public void setFiftyFiftyJokerUsed(boolean val) {
		this.fiftyFiftyJokerUsed = val;
	}
	
	public void setHintJokerActive(boolean val) {
		this.hintJokerActive = val;
	}
	
	public void setHintJokerUsed(boolean val) {
		this.hintJokerUsed = val;
	}
	
	public void setActive(boolean val) {
		this.active = val;
	}
	
	public void setNewHighscore(boolean val) {
		this.newHighscore = val;
	}
	
	public void setSelectedCategory(int val) {
		this.selectedCategory = val;
	}
	
	public void setRoundTimeMillis(long val) {
		this.roundTimeMillis = val;
	}
	
	public int getSelectedCategory() {
		return selectedCategory;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; a boolean comes back true for
	 * any nonzero byte.
	 */
	private void readFromParcel(Parcel in) {
		GameLogger.log("GAME", "reading from Parcel...");
		gameMode = in.readInt();
		title = in.readString();
		gameType = in.readInt();
		gameKey = in.readString();
		level = in.readInt();
		roundSize = in.readInt();	
		playerCount = in.readInt();
		totalQuestions = in.readInt();
		questionsAnswered = in.readInt();
		score = in.readInt();
		highscore = in.readInt();
		
		categoryIdsText = in.readString();
		lastAnswer = in.readString();
		language = in.readString();
		
		active = (in.readByte() != 0);
		fiftyFiftyJokerUsed = (in.readByte() != 0);
		fiftyFiftyJokerActive = (in.readByte() != 0);
		twoShotsJokerUsed = (in.readByte() != 0);
		twoShotsJokerActive = (in.readByte() != 0);
		xchangeJokerUsed = (in.readByte() != 0);
		xchangeJokerActive = (in.readByte() != 0);
		selectedCategory = in.readInt();
		hintJokerUsed = (in.readByte() != 0);
		hintJokerActive = (in.readByte() != 0);
		locked = (in.readByte() != 0);
		newHighscore = (in.readByte() != 0);
		roundTimeMillis = in.readLong();
	}
	
	/**
	 * gameMode becomes part of the game key. A gameType of -1 keeps the default type 0.
	 */
	public Game(int gameMode, String language, boolean active, int gameType, int[] categoryIds) {
		// Loads all defaults first, so anything not set below keeps its no-argument value.
		this();
		setGameMode(gameMode);
		// Built from the raw arguments, so gameMode 3 with gameType 2 gives "_32". gameType -1
		// gives "_3-1" even though the stored type stays 0.
		setGameKey("_" + gameMode + gameType);
		setLanguage(language);
		setActive(active);
		// Any value other than -1 is stored, including unknown ones; those fall into the last
		// branch of computeDifficulty unless they are 1, 2 or 3.
		if(gameType != -1) setGameType(gameType);
		
		// set up category IDs array and category IDs text string
		if(categoryIds != null && categoryIds.length > 0) {
			String catText = "";
			for(int i = 0; i < categoryIds.length; i++) {
				// The last id gets no trailing comma, so {3, 7, 9} becomes "3,7,9".
				if(i == categoryIds.length - 1) {
					catText += categoryIds[i];
				}
				else {
					catText += categoryIds[i] + ",";
				}
			}
			setCategoryIdsText(catText);
			// The caller's array is stored by reference, so later changes to it show up here.
			setCategoryIds(categoryIds);
			setRoundSize(categoryIds.length);
		}
		// Needed because this() sets level to 1 without looking at gameType; for gameType 3 this
		// moves level to 5.
		refreshDifficulty();
	}
	
	public Game(Parcel in) {
		// Does not run the no-argument constructor, so every field comes from the parcel;
		// categoryIds is not in the parcel and stays null.
		readFromParcel(in);
	}
}
