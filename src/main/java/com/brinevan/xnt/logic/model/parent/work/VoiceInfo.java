/*
 * Pairs a long time value with an audio file path and parcels them as a long followed by a string;
 * the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.brinevan.xnt.logic.model.parent.work;

import android.os.Parcel;
import android.os.Parcelable;

public class VoiceInfo implements Parcelable
{

    public static final Parcelable.Creator<VoiceInfo> CREATOR = new Parcelable.Creator<VoiceInfo>()
    {

        @Override
        public VoiceInfo createFromParcel(Parcel source)
        {
            return new VoiceInfo(source);
        }

        @Override
        public VoiceInfo[] newArray(int size)
        {
            return new VoiceInfo[size];
        }
    };
    private long time;
    private String audioPath;

    public long getTime()
    {
        return time;
    }

    public void setTime(long time)
    {
        this.time = time;
    }

    public String getAudioPath()
    {
        return audioPath;
    }

    public void setAudioPath(String audioPath)
    {
        this.audioPath = audioPath;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(this.time);
        dest.writeString(this.audioPath);
    }

    public VoiceInfo()
    {
    }

    protected VoiceInfo(Parcel in)
    {
        // readLong must come first to match writeLong in writeToParcel; reading the string first
        // would misread the bytes of both fields.
        this.time = in.readLong();
        this.audioPath = in.readString();
    }
}
