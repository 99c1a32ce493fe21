/*
 * Holds one table reservation (ids, number, customer contact and comment, status, guest count,
 * times, cancel reason, assigned table) and makes it Parcelable so Android can pass it between
 * components. writeToParcel writes the fields and the Parcel constructor reads them in one shared
 * order that differs from their declaration order. CREATOR uses that constructor to rebuild
 * instances. Accessors store and return values without validation.
 */
package com.elvania.imenu4u.pos.commonapp.vo;

import android.os.Parcel;
import android.os.Parcelable;

public class ReservationTableData implements Parcelable {

    /**
     * Fields are package-private, so code in this package can bypass the accessors.
     */
    String tableReservationUID;
    int reservationId;
    int restaurantId;
    String reservationNumber;
    String commonUserId;
    String customerComment;
    String reservationStatus;
    long createdTime;//DateandTime
    long reservationTime;//DateandTime
    /**
     * noOfGuest and assignedTableNo are plain ints with no range check, so 0 is both the unset
     * value and a value that can be stored.
     */
    int noOfGuest;
    String name;
    String emailId;
    String phone;
    /**
     * createdDate and updatedDate are separate from createdTime; all three are plain longs and
     * start at 0.
     */
    long createdDate;
    long updatedDate;
    String cancelReason;
    int assignedTableNo;
    /**
     * Starts as "N" for objects built with the no-argument constructor; an object rebuilt from a
     * Parcel takes whatever string was written, null included.
     */
    String isFutureHeader = "N";

    public ReservationTableData(){
    }

    /**
     * Reads in the exact order writeToParcel writes: reservationId comes after noOfGuest, and
     * phone, emailId and name are reversed from their declaration order. Reordering either method
     * alone shifts values; for example, swapping phone and name only in the writer would put each
     * restored reservation's name in its phone field.
     */
    protected ReservationTableData(Parcel in) {
        tableReservationUID = in.readString();
        restaurantId = in.readInt();
        reservationNumber = in.readString();
        commonUserId = in.readString();
        customerComment = in.readString();
        reservationStatus = in.readString();
        createdTime = in.readLong();
        reservationTime = in.readLong();
        noOfGuest = in.readInt();
        reservationId = in.readInt();
        phone = in.readString();
        emailId = in.readString();
        name = in.readString();
        createdDate = in.readLong();
        updatedDate = in.readLong();
        cancelReason = in.readString();
        assignedTableNo = in.readInt();
        isFutureHeader = in.readString();
    }

    public String getTableReservationUID() {
        return tableReservationUID;
    }

    public void setTableReservationUID(String tableReservationUID) {
        this.tableReservationUID = tableReservationUID;
    }

    public int getReservationId() {
        return reservationId;
    }

    public void setReservationId(int reservationId) {
        this.reservationId = reservationId;
    }

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getReservationNumber() {
        return reservationNumber;
    }

    public void setReservationNumber(String reservationNumber) {
        this.reservationNumber = reservationNumber;
    }

    public String getCommonUserId() {
        return commonUserId;
    }

    public void setCommonUserId(String commonUserId) {
        this.commonUserId = commonUserId;
    }

    public String getCustomerComment() {
        return customerComment;
    }

    public void setCustomerComment(String customerComment) {
        this.customerComment = customerComment;
    }

    public String getReservationStatus() {
        return reservationStatus;
    }

    public void setReservationStatus(String reservationStatus) {
        this.reservationStatus = reservationStatus;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getReservationTime() {
        return reservationTime;
    }

    public void setReservationTime(long reservationTime) {
        this.reservationTime = reservationTime;
    }

    public int getNoOfGuest() {
        return noOfGuest;
    }

    public void setNoOfGuest(int noOfGuest) {
        this.noOfGuest = noOfGuest;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns a boxed Long built from the primitive field, so the result is never null; it reads 0
     * when unset.
     */
    public Long getCreatedDate() {
        return createdDate;
    }

    /**
     * Takes a primitive long, so passing a null Long unboxes and throws NullPointerException.
     */
    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public Long getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public int getAssignedTableNo() {
        return assignedTableNo;
    }

    public void setAssignedTableNo(int assignedTableNo) {
        this.assignedTableNo = assignedTableNo;
    }

    public String getIsFutureHeader() {
        return isFutureHeader;
    }

    public void setIsFutureHeader(String isFutureHeader) {
        this.isFutureHeader = isFutureHeader;
    }

    /**
     * flags is ignored; the write order here is the contract the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableReservationUID);
        dest.writeInt(restaurantId);
        dest.writeString(reservationNumber);
        dest.writeString(commonUserId);
        dest.writeString(customerComment);
        dest.writeString(reservationStatus);
        dest.writeLong(createdTime);
        dest.writeLong(reservationTime);
        dest.writeInt(noOfGuest);
        dest.writeInt(reservationId);
        dest.writeString(phone);
        dest.writeString(emailId);
        dest.writeString(name);
        dest.writeLong(createdDate);
        dest.writeLong(updatedDate);
        dest.writeString(cancelReason);
        dest.writeInt(assignedTableNo);
        dest.writeString(isFutureHeader);
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android locates this public static field by name when unparceling ReservationTableData
     * objects or arrays.
     */
    public static final Creator<ReservationTableData> CREATOR = new Creator<ReservationTableData>() {
        @Override
        public ReservationTableData createFromParcel(Parcel in) {
            return new ReservationTableData(in);
        }

        @Override
        public ReservationTableData[] newArray(int size) {
            return new ReservationTableData[size];
        }
    };
}
