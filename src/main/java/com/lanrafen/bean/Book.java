/*
 * Adds course and keyword data to the stored book fields and makes the whole object passable in
 * Intents and Bundles. Parcelling goes through Java serialization of the complete object, and
 * reading casts the result back to Book. Equality and hashing both use objectId alone, so sets and
 * maps treat separate copies with the same id as one book.
 */
package com.lanrafen.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A book as the app server sends it: the stored fields of bmobBean.Book, plus its course and
 * search keyword. Two books are the same book when their objectIds are equal.
 */
public class Book extends com.lanrafen.bean.bmobBean.Book implements Parcelable {
    /**
     * Navigator.go2CourseDetailPlay takes such a course type together with a course id, and it
     * starts a player only for "cibn" in any case.
     */
    public String courseType;
    public int courseId;
    public String keyword;

    public String getName() {
        return name;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeId() {
        return gradeId;
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public boolean getHasVideo() {
        return hasVideo;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public String getCourseType() {
        return courseType;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public boolean equals(Object o) {
        // Two books whose objectIds are both null are equal, because Objects.equals(null, null) is
        // true.
        return o instanceof Book && Objects.equals(getObjectId(), ((Book) o).getObjectId());
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals: the same objectId gives the same hash, and a null id
        // hashes to 0.
        return Objects.hashCode(getObjectId());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the object as one Serializable instead of field by field. CREATOR reads it back
        // with readSerializable, so the two sides must stay matched.
        dest.writeSerializable(this);
    }

    public static final Creator<Book> CREATOR = new Creator<Book>() {
        @Override
        public Book createFromParcel(Parcel source) {
            return (Book) source.readSerializable();
        }

        @Override
        public Book[] newArray(int size) {
            return new Book[size];
        }
    };
}
