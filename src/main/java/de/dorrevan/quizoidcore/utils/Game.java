/*
 * Holds the mutable state of one quiz game (question position, hint, error and joker bookkeeping,
 * scores, players and time limits) and lets Android pass it between components as a Parcelable.
 * The two plain constructors set the same defaults and differ only in gameId, while the Parcel
 * constructor rebuilds every field through readFromParcel. writeToParcel and readFromParcel must
 * handle the fields in exactly the same order and with the same types. reset returns the per-game
 * progress to its defaults but keeps the id, round, players, question order, note, streak and
 * seconds per question.
 */
package de.dorrevan.quizoidcore.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class Game implements Parcelable
{
    /**
     * Game represents the states of a quiz game.
     */

    private int gameId;
    private int round;
    private int secondsPerQuestion;
    private int questionIndex;
    private int hintCount;
    private int errorCount;
    private int playerCount;
    private int questionCount;
    /**
     * Defaults to 60000 ms, which is one minute.
     */
    private long timeLimitMillis;
    /**
     * Its length must equal questionCount, because readFromParcel reads into an array of that size
     * and Parcel.readIntArray rejects a length mismatch.
     */
    private int[] questionOrder;
    /**
     * Must hold exactly four entries to survive a parcel round trip, since readFromParcel always
     * reads into a four-slot array.
     */
    private int[] scores;
    private int streak;
    private String note;
    /**
     * Its length must equal playerCount for the same reason as questionOrder.
     */
    private String[] playerNames;
    private String title;
    private boolean answered;
    private boolean jokerUsed;
    private boolean gameOver;
    private boolean hintShown;
    private boolean shuffled;
    private boolean soundOn;
    private boolean loaded;

    public Game()
    {
        gameId = 0;
        round = 0;
        secondsPerQuestion = 20;
        questionIndex = 0;
        hintCount = 0;
        errorCount = 0;
        playerCount = 1;
        questionCount = 17;
        // The default order lists questions 1 to 17 in sequence, matching questionCount 17.
        questionOrder = new int[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17};
        note = "";
        playerNames = new String[] {"Player 1"};
        title = "";
        answered = false;
        jokerUsed = false;
        gameOver = false;
        hintShown = false;
        streak = 0;
        soundOn = false;
        setLoaded(false);
        shuffled = false;
        scores = new int[4];
        setTimeLimitMillis(60000);
    }

    /**
     * Same defaults as the no-argument constructor, apart from the given game id.
     */
    public Game(int id)
    {
        gameId = id;
        round = 0;
        secondsPerQuestion = 20;
        questionIndex = 0;
        hintCount = 0;
        errorCount = 0;
        playerCount = 1;
        questionCount = 17;
        questionOrder = new int[] {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17};
        note = "";
        playerNames = new String[] {"Player 1"};
        title = "";
        answered = false;
        jokerUsed = false;
        gameOver = false;
        hintShown = false;
        streak = 0;
        soundOn = false;
        setLoaded(false);
        shuffled = false;
        scores = new int[4];
        setTimeLimitMillis(60000);
    }

    /**
     * Every field is filled from the parcel, so the parcel must have been written by
     * writeToParcel.
     */
    public Game(Parcel in)
    {
        this.readFromParcel(in);
    }

    public int getGameId()
    {
        return gameId;
    }

    public int getRound()
    {
        return round;
    }

    public int getSecondsPerQuestion()
    {
        return secondsPerQuestion;
    }

    public void setSecondsPerQuestion(int secondsPerQuestion)
    {
        this.secondsPerQuestion = secondsPerQuestion;
    }

    public int getQuestionIndex()
    {
        return questionIndex;
    }

    public void setQuestionIndex(int questionIndex)
    {
        this.questionIndex = questionIndex;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    public int getHintCount()
    {
        return hintCount;
    }

    public void setHintCount(int hintCount)
    {
        this.hintCount = hintCount;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }

    /**
     * Returns the internal array itself, so changes made by the caller alter this game's order.
     */
    public int[] getQuestionOrder()
    {
        return questionOrder;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public boolean isAnswered()
    {
        return this.answered;
    }

    public void setAnswered(boolean answered)
    {
        this.answered = answered;
    }

    public boolean isJokerUsed()
    {
        return this.jokerUsed;
    }

    public void setJokerUsed(boolean used)
    {
        this.jokerUsed = used;
    }

    public boolean isGameOver()
    {
        return this.gameOver;
    }

    public void setGameOver(boolean gameOver)
    {
        this.gameOver = gameOver;
    }

    public boolean isHintShown()
    {
        return this.hintShown;
    }

    public void setHintShown(boolean hintShown)
    {
        this.hintShown = hintShown;
    }

    public int getStreak()
    {
        return this.streak;
    }

    public void setStreak(int streak)
    {
        this.streak = streak;
    }

    public boolean isSoundOn()
    {
        return this.soundOn;
    }

    public void setSoundOn(boolean soundOn)
    {
        this.soundOn = soundOn;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean loaded)
    {
        this.loaded = loaded;
    }

    public boolean isShuffled()
    {
        return shuffled;
    }

    public void setShuffled(boolean shuffled)
    {
        this.shuffled = shuffled;
    }

    /**
     * Returns the internal array, so a caller can update scores in place.
     */
    public int[] getScores()
    {
        return scores;
    }

    /**
     * Stores the reference it is given; an array whose length is not four breaks a later parcel
     * round trip.
     */
    public void setScores(int[] scores)
    {
        this.scores = scores;
    }

    public long getTimeLimitMillis()
    {
        return timeLimitMillis;
    }

    public void setTimeLimitMillis(long timeLimitMillis)
    {
        this.timeLimitMillis = timeLimitMillis;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * A fresh four-slot score array replaces the old one, so arrays obtained earlier from
     * getScores no longer affect this game.
     */
    public void reset()
    {
        setShuffled(false);
        setQuestionIndex(0);
        setHintCount(0);
        setErrorCount(0);
        setTitle("");
        setAnswered(false);
        setJokerUsed(false);
        setGameOver(false);
        setHintShown(false);
        setSoundOn(false);
        setLoaded(false);
        setScores(new int[4]);
        setTimeLimitMillis(60000);
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // This order is the parcel format; any field added, removed or moved here must change
        // identically in readFromParcel.
        out.writeInt(gameId);
        out.writeInt(round);
        out.writeInt(secondsPerQuestion);
        out.writeInt(questionIndex);
        out.writeInt(hintCount);
        out.writeInt(errorCount);
        out.writeInt(playerCount);
        out.writeInt(questionCount);
        out.writeIntArray(this.questionOrder);
        out.writeString(note);
        out.writeStringArray(playerNames);
        out.writeString(title);
        // Booleans are written as bytes 1 or 0 and read back as true for any non-zero byte.
        out.writeByte((byte) (answered ? 1 : 0));
        out.writeByte((byte) (jokerUsed ? 1 : 0));
        out.writeByte((byte) (gameOver ? 1 : 0));
        out.writeByte((byte) (hintShown ? 1 : 0));
        out.writeInt(streak);
        out.writeByte((byte) (soundOn ? 1 : 0));
        out.writeByte((byte) (loaded ? 1 : 0));
        out.writeByte((byte) (shuffled ? 1 : 0));
        out.writeIntArray(scores);
        out.writeLong(timeLimitMillis);
    }

    private void readFromParcel(Parcel in)
    {
        gameId = in.readInt();
        round = in.readInt();
        secondsPerQuestion = in.readInt();
        questionIndex = in.readInt();
        hintCount = in.readInt();
        errorCount = in.readInt();
        playerCount = in.readInt();
        questionCount = in.readInt();
        // The target array is sized from the count just read, so questionCount has to be written
        // before questionOrder.
        questionOrder = new int[questionCount];
        in.readIntArray(questionOrder);
        note = in.readString();
        // Sized from playerCount, which is read earlier in the stream.
        playerNames = new String[playerCount];
        in.readStringArray(playerNames);
        title = in.readString();
        answered = (in.readByte() != 0);
        jokerUsed = (in.readByte() != 0);
        gameOver = (in.readByte() != 0);
        hintShown = (in.readByte() != 0);
        streak = in.readInt();
        soundOn = (in.readByte() != 0);
        loaded = (in.readByte() != 0);
        shuffled = (in.readByte() != 0);
        // Scores always read back into four slots, whatever length was written.
        scores = new int[4];
        in.readIntArray(scores);
        timeLimitMillis = in.readLong();
    }

    /**
     * Android looks for this static field named CREATOR to rebuild a Game from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new GameCreator();
}
