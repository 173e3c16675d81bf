/*
 * Plain data object for one row of the recordings table, filled through setters by the database
 * class and passed between Android components as a Parcelable. equals and hashCode use the same
 * six fields and leave out description. The Parcel form carries those same six fields, so a
 * recording rebuilt from a Parcel has a null description.
 */
package app.recording.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Recording implements Parcelable {

    /**
     * Holds the table's _id value.
     */
    public long id;
    public long length;
    public long timeAdded;
    public long size;
    public String name;
    public String filePath;
    public String description;

    /**
     * Used by the database code, which then fills the fields through setters.
     */
    public Recording(){}

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getId() {
        return id;
    }

    public long getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public long getTimeAdded() {
        return timeAdded;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTimeAdded(long timeAdded) {
        this.timeAdded = timeAdded;
    }
    /**
     * Compares id, length, timeAdded, size, name and filePath, but not description. name and
     * filePath must be non-null on this object, because a null there throws NullPointerException.
     * Any non-Recording argument falls back to Object identity, which gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof Recording){
            Recording dt = (Recording) obj;
            return (getId() == dt.getId())
                    &&
                    (getLength() == dt.getLength())
                    &&
                    (getTimeAdded() == dt.getTimeAdded())
                    &&
                    (getSize() == dt.getSize())
                    &&
                    (getName().equals(dt.getName()))
                    &&
                    (getFilePath().equals(dt.getFilePath()))
                    ;
        }
        return super.equals(obj);
    }

    /** Built from the same fields as equals, so equal recordings share a hash. */
    @Override
    public int hashCode() {
        return java.util.Objects.hash(id, length, timeAdded, size, name, filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order exactly. description is
        // not written.
        dest.writeLong(this.id);
        dest.writeLong(this.length);
        dest.writeLong(this.timeAdded);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.filePath);
    }

    public Recording(Parcel in) {
        // Reads the fields in the order writeToParcel wrote them, so description stays null.
        this.id = in.readLong();
        this.length = in.readLong();
        this.timeAdded = in.readLong();
        this.size = in.readLong();
        this.name = in.readString();
        this.filePath = in.readString();
    }

    /**
     * Android looks up this static field to rebuild recordings from a Parcel, singly or as arrays.
     */
    public static final Creator<Recording> CREATOR = new Creator<Recording>() {
        @Override
        public Recording createFromParcel(Parcel source) {
            return new Recording(source);
        }

        @Override
        public Recording[] newArray(int size) {
            return new Recording[size];
        }
    };
}
