/*
 * Parcelable.Creator for Question. createFromParcel hands the parcel to Question's parcel
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package de.dorrevan.quizoid.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a Question from the Parcel that Question.writeToParcel wrote.
 */
public class QuestionCreator implements Parcelable.Creator<Question>
{
    @Override
    public Question createFromParcel(Parcel in)
    {
        return new Question(in);
    }

    @Override
    public Question[] newArray(int size)
    {
        return new Question[size];
    }
}
