/*
 * Holds one review: an assess value, three scores (professional, punctual, communicate), the
 * review text and a creation time, all as strings. When Gson reads it, the @SerializedName
 * annotations map the snake_case score keys to the camelCase fields, and the other fields use
 * their own names as keys. It is Parcelable; created_at travels raw and is formatted only when
 * read through its getter.
 */
package com.elmezo.flashservice.order.modle.view_modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.utils.DateUtil;
import com.google.gson.annotations.SerializedName;

public class Comment  implements Parcelable {

    private String assess;
    @SerializedName("score_professional")
    private String scoreProfessional;
    @SerializedName("score_punctual")
    private String scorePunctual;
    @SerializedName("score_communicate")
    private String scoreCommunicate;
    private String comment;
    private String created_at;

    public String getScoreProfessional() {
        return scoreProfessional;
    }

    public void setScoreProfessional(String scoreProfessional) {
        this.scoreProfessional = scoreProfessional;
    }

    /**
     * Stores nothing new. It passes the raw created_at to DateUtil.formatDate with the pattern
     * yyyy-MM-dd HH:mm on each call, while the setter keeps the text exactly as given.
     */
    public String getCreated_at() {
        return DateUtil.formatDate(created_at,"yyyy-MM-dd HH:mm");
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAssess() {
        return assess;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public String getScorePunctual() {
        return scorePunctual;
    }

    public void setScorePunctual(String scorePunctual) {
        this.scorePunctual = scorePunctual;
    }

    public String getScoreCommunicate() {
        return scoreCommunicate;
    }

    public void setScoreCommunicate(String scoreCommunicate) {
        this.scoreCommunicate = scoreCommunicate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Static accessor that returns the same CREATOR instance.
     */
    public static Parcelable.Creator<Comment> getCREATOR() {
        return CREATOR;
    }

    public Comment() {
    }

    /**
     * Reads the six strings in the order writeToParcel writes them; both sides must change
     * together.
     */
    protected Comment(Parcel in) {
        assess = in.readString();
        scoreProfessional = in.readString();
        scorePunctual = in.readString();
        scoreCommunicate = in.readString();
        comment = in.readString();
        created_at = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes created_at unformatted, so the receiver formats it again through getCreated_at.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(assess);
        dest.writeString(scoreProfessional);
        dest.writeString(scorePunctual);
        dest.writeString(scoreCommunicate);
        dest.writeString(comment);
        dest.writeString(created_at);
    }
}
