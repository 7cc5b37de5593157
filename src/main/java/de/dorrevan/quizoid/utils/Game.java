package de.dorrevan.quizoid.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Game holds the state of one quiz session and is passed between components as a Parcel. The field
 * order in writeToParcel and readFromParcel must stay identical.
 */
public class Game implements Parcelable {
	
	private int correctAnswers;
	private int gameType;
	private String gameKey;
	private int level;
	private String title;
	private int roundSize;
	private int playerCount;
	private int totalQuestions;
	private int questionsAnswered;
	private int wrongAnswers;
	private int hintCount;
	private String lastAnswer;
	private String language;
	/**
	 * Only categoryIdsText is written to a Parcel, so an instance read back from one has
	 * categoryIds null. Only the four-argument constructor sets the array and the text together.
	 */
	private int[] categoryIds;
	private String categoryIdsText;
	
	// boolean format:	0 = false: 1 = true
	private boolean active;
	private boolean timerEnabled;
	private boolean multiplayer;
	private boolean roundOver;
	private boolean gameOver;
	private boolean soundOn;
	private boolean bonusRound;
	private int streak;
	private boolean timeUp;
	private boolean answered;
	private boolean locked;
	private boolean pendingSave;
	private long roundTimeMillis;
	
    /**
     * Parcelable requires this; it rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<Game> CREATOR = new Parcelable.Creator<Game>() {
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
	
	public Game() {
		
		this.correctAnswers = 0;
		this.gameType = 0;
		// Same shape as the key built in the four-argument constructor, "_" + frequency +
		// gameType, with both values zero.
		this.gameKey = "_00";
		// Matches what computeDifficulty gives for game type 0 with no questions answered.
		this.level = 1;
		this.totalQuestions = 20;
		this.questionsAnswered = 0;
		this.wrongAnswers = 0;
		this.hintCount = 0;
		
		this.playerCount = 1;
		this.roundSize = 10;
		this.categoryIds = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
		// The ids are separated by a comma and a space, unlike the "1,2,3" text the four-argument
		// constructor builds, so code reading this text must accept both forms.
		this.categoryIdsText = "1, 2, 3, 4, 5, 6, 7, 8, 9, 10";
		this.title = "";
		this.lastAnswer = "";
		this.language = "en";
		
		this.active = false;	
		this.timerEnabled = false;		
		this.multiplayer = false;		
		this.roundOver = false; 		
		this.gameOver = false;		  
		this.soundOn = false;	
		this.bonusRound = false;			
		this.streak = 0;
		this.timeUp = false;
		this.answered = false;
		this.locked = false;
		this.pendingSave = false;
		this.roundTimeMillis = 60000L;
	}
	
	public boolean getGameOver() {
		return gameOver;
	}
	
	public boolean getRoundOver() {
		return roundOver;
	}
	
	/**
	 * Clears progress and flags for a new run. correctAnswers, hintCount, streak, gameType,
	 * active, language and the categories are kept.
	 */
	public void reset() {
		setLocked(false);
		setPendingSave(false);
		setQuestionsAnswered(0);
		setWrongAnswers(0);		
		// Must come after questionsAnswered is zeroed so the level falls back to the first tier of
		// the current game type.
		refreshDifficulty();
		setLastAnswer("");
		setTimerEnabled(false);
		setMultiplayer(false);
		setRoundOver(false);
		setGameOver(false);	
		setSoundOn(false);
		setBonusRound(false);
		setTimeUp(false);
		setAnswered(false);
		setRoundTimeMillis(60000L);
	}
	
	public void refreshDifficulty() {
		computeDifficulty();
	}
	
	public void setCategoryIds(int[] ids) {
		this.categoryIds = ids;
	}
	
	public void setGameKey(String gameKey) {
		this.gameKey = gameKey;
	}
	
	public void setGameType(int gameType) {
		this.gameType = gameType;
	}
	
	public void setCorrectAnswers(int cnt) {
		this.correctAnswers = cnt;
	}
	
	public void setHintCount(int cnt) {
		this.hintCount = cnt;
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
	
	public int getCorrectAnswers() {
		return correctAnswers;
	}
	
	public int getHintCount() {
		return hintCount;
	}
	
	public int getTotalQuestions() {
		return totalQuestions;
	}
	
	public int getQuestionsAnswered() {
		return questionsAnswered;
	}
	
	public int getWrongAnswers() {
		return wrongAnswers;
	}
	
	public long getRoundTimeMillis() {
		return roundTimeMillis;
	}
	
	// the level depends on the game type and on the number of questions answered so far
	public void computeDifficulty() {
		// Every branch overwrites this, so level 0 never survives a call.
		level = 0;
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
	 * Does not recompute the level; call refreshDifficulty afterwards for the level to follow the
	 * new count.
	 */
	public void incrementQuestionsAnswered() {
		this.questionsAnswered = this.questionsAnswered+1;
	}
	
	public void incrementWrongAnswers() {
		this.wrongAnswers = this.wrongAnswers+1;
	}
	
	public boolean getBonusRound() {
		return bonusRound;
	}
	
	public boolean getSoundOn() {
		return soundOn;
	}
	
	public boolean getTimerEnabled() {
		return timerEnabled;
	}
	
	public boolean getAnswered() {
		return answered;
	}
	
	/**
	 * 0 because no file descriptors are written.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Booleans go out as one byte each, 1 or 0. streak sits as an int between bonusRound and
	 * timeUp, and readFromParcel reads it at the same position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(correctAnswers);
		dest.writeString(title);
		dest.writeInt(gameType);
		dest.writeString(gameKey);
		dest.writeInt(level);
		dest.writeInt(roundSize);
		dest.writeInt(playerCount);		
		dest.writeInt(totalQuestions);
		dest.writeInt(questionsAnswered);	
		dest.writeInt(wrongAnswers);
		dest.writeInt(hintCount);
		
		dest.writeString(categoryIdsText);
		dest.writeString(lastAnswer);
		dest.writeString(language);
		
		dest.writeByte((byte)(active ? 1 : 0));
		dest.writeByte((byte)(timerEnabled ? 1 : 0));				
		dest.writeByte((byte)(multiplayer ? 1 : 0));					
		dest.writeByte((byte)(roundOver ? 1 : 0));
		dest.writeByte((byte)(gameOver ? 1 : 0));			  
		dest.writeByte((byte)(soundOn ? 1 : 0));
		dest.writeByte((byte)(bonusRound ? 1 : 0));
		dest.writeInt(streak);
		dest.writeByte((byte)(timeUp ? 1 : 0));
		dest.writeByte((byte)(answered ? 1 : 0));
		dest.writeByte((byte)(locked ? 1 : 0));
		dest.writeByte((byte)(pendingSave ? 1 : 0));
		dest.writeLong(roundTimeMillis);
	}
	
	public boolean getTimeUp() {
		return timeUp;
	}
	
	public boolean getPendingSave() {
		return pendingSave;
	}
	
	public boolean getActive() {
		return active;
	}
		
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
				
	public void setWrongAnswers(int val) {
		this.wrongAnswers = val;
	}
				
	public void setLocked(boolean val) {
		this.locked = val;
	}
				
	public void setGameOver(boolean val) {
		this.gameOver = val;
	}
				
	public void setRoundOver(boolean val) {
		this.roundOver = val;
	}
				
	public void setBonusRound(boolean val) {
		this.bonusRound = val;
	}
				
	public void setSoundOn(boolean val) {
		this.soundOn = val;
	}
				
	public void setMultiplayer(boolean val) {
		this.multiplayer = val;
	}
				
	public void setTimerEnabled(boolean val) {
		this.timerEnabled = val;
	}
	
	public void setAnswered(boolean val) {
		this.answered = val;
	}
	
	public void setTimeUp(boolean val) {
		this.timeUp = val;
	}
	
	public void setActive(boolean val) {
		this.active = val;
	}
	
	public void setPendingSave(boolean val) {
		this.pendingSave = val;
	}
	
	public void setStreak(int val) {
		this.streak = val;
	}
	
	public void setRoundTimeMillis(long val) {
		this.roundTimeMillis = val;
	}
	
	public int getStreak() {
		return streak;
	}
	
	private void readFromParcel(Parcel in) {
		GameLogger.log("GAME", "reading from Parcel...");
		correctAnswers = in.readInt();
		title = in.readString();
		gameType = in.readInt();
		gameKey = in.readString();
		level = in.readInt();
		roundSize = in.readInt();	
		playerCount = in.readInt();
		totalQuestions = in.readInt();
		questionsAnswered = in.readInt();
		wrongAnswers = in.readInt();
		hintCount = in.readInt();
		
		categoryIdsText = in.readString();
		lastAnswer = in.readString();
		language = in.readString();
		
		// Any non-zero byte reads as true.
		active = (in.readByte() != 0);
		timerEnabled = (in.readByte() != 0);
		multiplayer = (in.readByte() != 0);
		roundOver = (in.readByte() != 0);
		gameOver = (in.readByte() != 0);
		soundOn = (in.readByte() != 0);
		bonusRound = (in.readByte() != 0);
		streak = in.readInt();
		timeUp = (in.readByte() != 0);
		answered = (in.readByte() != 0);
		locked = (in.readByte() != 0);
		pendingSave = (in.readByte() != 0);
		roundTimeMillis = in.readLong();
	}
	
	/**
	 * frequency is stored as correctAnswers and becomes part of the game key. A gameType of -1
	 * keeps the default type 0.
	 */
	public Game(int frequency, String 
			language, boolean active, int gameType, int[] categoryIds) {
		this();
		setCorrectAnswers(frequency);
		// Built from the raw arguments, so frequency 3 with gameType 2 gives "_32". gameType -1
		// gives "_3-1" even though the stored type stays 0.
		setGameKey("_" + frequency + gameType);
		setLanguage(language);
		setActive(active);
		if(gameType != -1) setGameType(gameType);
		
		// set up category IDs array and category IDs text string
		if(categoryIds != null && categoryIds.length > 0) {
			// Joined with commas and no spaces: {3, 5, 7} gives "3,5,7" and a round size of 3.
			String catText = "";
			for(int i = 0; i < categoryIds.length; i++) {
				if(i == categoryIds.length - 1) {
					catText += categoryIds[i];
				}
				else {
					catText += categoryIds[i] + ",";
				}
			}
			setCategoryIdsText(catText);
			// The caller's array is kept, not copied, so later changes to it show here.
			setCategoryIds(categoryIds);
			setRoundSize(categoryIds.length);
		}
		// Runs after gameType is set so the level fits the type: 2 for type 2, 5 for type 3,
		// otherwise 1.
		refreshDifficulty();
	}
	
	/**
	 * Does not call this(), so every field comes from the Parcel and categoryIds stays null.
	 */
	public Game(Parcel in) {
		readFromParcel(in);
	}
}
