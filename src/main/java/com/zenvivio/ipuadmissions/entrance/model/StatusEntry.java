/*
 * A label, a value and an optional Status that can cross process or component boundaries as a
 * Parcelable. The parcel holds the two strings first, then the status as an int: its ordinal, or
 * -1 when there is none. The CREATOR rebuilds an entry by reading in that same order.
 */
package com.zenvivio.ipuadmissions.entrance.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StatusEntry implements Parcelable {

    public static final Creator<StatusEntry> CREATOR = new Creator<StatusEntry>() {
        @Override
        public StatusEntry createFromParcel(Parcel in) {
            return new StatusEntry(in);
        }

        @Override
        public StatusEntry[] newArray(int size) {
            return new StatusEntry[size];
        }
    };
    private String label;
    private String value;
    private Status status;

    public StatusEntry() {
    }

    protected StatusEntry(Parcel in) {
        label = in.readString();
        value = in.readString();
        int tmpStatus = in.readInt();
        // Status is rebuilt from its ordinal, so reordering the Status constants changes how
        // stored parcels decode. For example, 1 reads back as ACTIVE today.
        status = tmpStatus == -1 ? null : Status.values()[tmpStatus];
    }

    public StatusEntry(String label, String value, Status status) {
        this.label = label;
        this.value = value;
        this.status = status;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: label, value, then
        // the status int.
        dest.writeString(label);
        dest.writeString(value);
        dest.writeInt(status == null ? -1 : status.ordinal());
    }
}
