/*
 * Carries an account name and a d_value string between Android components as a Parcelable.
 */
package cn.evretra.android.saas.sales.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ShiftAccountEntity implements Parcelable {
    private String accountName;
    private String d_value;

    /**
     * Reads in the same order writeToParcel writes, accountName then d_value; swapping either side
     * would put each value into the other field.
     */
    protected ShiftAccountEntity(Parcel in) {
        accountName = in.readString();
        d_value = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel and to make typed
     * arrays.
     */
    public static final Creator<ShiftAccountEntity> CREATOR = new Creator<ShiftAccountEntity>() {
        @Override
        public ShiftAccountEntity createFromParcel(Parcel in) {
            return new ShiftAccountEntity(in);
        }

        @Override
        public ShiftAccountEntity[] newArray(int size) {
            return new ShiftAccountEntity[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountName);
        dest.writeString(d_value);
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getD_value() {
        return d_value;
    }

    public void setD_value(String d_value) {
        this.d_value = d_value;
    }
}
