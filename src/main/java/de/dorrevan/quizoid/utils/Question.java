/*
 * Holds one quiz question as mutable fields filled through setters, and lets Android pass it
 * between components by flattening it into a Parcel. writeToParcel writes the fields in a fixed
 * sequence, and the Parcel constructor rebuilds an instance by calling readFromParcel, which reads
 * them back in that same sequence. Because a Parcel stores values without field names, reading one
 * value out of step shifts every later field onto the wrong data.
 */
package de.dorrevan.quizoid.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable quiz question; writeToParcel and readFromParcel must list fields in the same order,
 * with level last in both.
 */
public class Question implements Parcelable
{
    /**
     * Question represents the fields of a quiz question item.
     */

    private int questionId;
    private int difficulty;
    private int points;
    private int answerIndex;
    private String correctAnswer;
    private String text;
    private String explanation;
    private int category;
    private String categoryName;
    private int[] answerStates;
    private int level;
    /**
     * Raw list with no element type, so the compiler accepts any objects here even though
     * writeToParcel only handles strings.
     */
    private ArrayList choices;
    private int timeLimit;
    private String imageUrl;

    /**
     * Leaves the strings and choices null and the numbers zero until setters fill them.
     */
    public Question()
    {

    }

    /**
     * The parcel must be positioned at the first value a writeToParcel call wrote, because
     * readFromParcel starts reading immediately from that position.
     */
    public Question(Parcel in)
    {
        this.readFromParcel(in);
    }

    public int getId()
    {
        return questionId;
    }

    public void setId(int questionId)
    {
        this.questionId = questionId;
    }

    public int getCategoryId()
    {
        return category;
    }

    public void setCategoryId(int category)
    {
        this.category = category;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    /**
     * One state per answer button, in the codes GameActivity uses (0 visible to 4 marked wrong).
     */
    public int[] getAnswerStates()
    {
        // Returns the stored array itself rather than a copy, so a caller that changes its
        // elements changes this question's state too.
        return answerStates;
    }

    public void setAnswerStates(int[] answerStates)
    {
        this.answerStates = answerStates;
    }

    public int getLevel()
    {
        return level;
    }

    public int getDifficulty()
    {
        return difficulty;
    }

    public void setDifficulty(int difficulty)
    {
        this.difficulty = difficulty;
    }

    public int getPoints()
    {
        return points;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public int getAnswerIndex()
    {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex)
    {
        this.answerIndex = answerIndex;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getCorrectAnswer()
    {
        return correctAnswer;
    }

    public String getExplanation()
    {
        return explanation;

    }

    public void setExplanation(String explanation)
    {
        this.explanation = explanation;
    }

    public void setCorrectAnswer(String correctAnswer)
    {
        this.correctAnswer = correctAnswer;
    }

    public ArrayList getChoices()
    {
        return choices;
    }

    public void setChoices(ArrayList choices)
    {
        this.choices = choices;
    }

    public int getTimeLimit()
    {
        return timeLimit;
    }

    public void setTimeLimit(int timeLimit)
    {
        this.timeLimit = timeLimit;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setLevel(int level)
    {
        this.level = level;
    }

    @Override
    public int describeContents()
    {
        // Zero means none of the flattened values are special objects such as file descriptors;
        // the fields are only ints, strings and an int array.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // The ints questionId, difficulty, points, answerIndex and category come first;
        // readFromParcel must take them back in exactly this sequence.
        out.writeInt(questionId);
        out.writeInt(difficulty);
        out.writeInt(points);
        out.writeInt(answerIndex);
        out.writeInt(category);
        out.writeString(text);
        out.writeString(correctAnswer);
        out.writeString(explanation);
        // Choices are written as a string list, so every element must be a String.
        out.writeStringList(choices);
        out.writeInt(timeLimit);
        out.writeString(imageUrl);
        out.writeString(categoryName);
        // The array is written together with its length, so a question with four answer buttons
        // comes back with a four-element array.
        out.writeIntArray(answerStates);
        out.writeInt(level);
    }

    /**
     * Each read consumes the next value from the parcel's current position, so these statements
     * mirror writeToParcel one for one.
     */
    private void readFromParcel(Parcel in)
    {
        questionId = in.readInt();
        difficulty = in.readInt();
        points = in.readInt();
        answerIndex = in.readInt();
        category = in.readInt();
        text = in.readString();
        correctAnswer = in.readString();
        explanation = in.readString();
        // A fresh list is filled by readStringList, so a Question read from a parcel never has
        // null choices.
        choices = new ArrayList();
        in.readStringList(choices);
        timeLimit = in.readInt();
        imageUrl = in.readString();
        categoryName = in.readString();
        // createIntArray allocates a new array sized from the written length rather than filling
        // an existing one.
        answerStates = in.createIntArray();
        level = in.readInt();
    }

    /**
     * Android's Parcelable contract looks up this static field by its exact name CREATOR to
     * rebuild instances from a parcel.
     */
    public static final Parcelable.Creator CREATOR = new QuestionCreator();
}
