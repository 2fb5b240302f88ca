package com.selrovan.usersdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品信息，价格单位为分
 */
public class WaresInfo implements Parcelable {
    public int id;
    public String name;
    public int price;
    public int discountPrice;

    public WaresInfo(int id, String name, int price, int discountPrice) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.discountPrice = discountPrice;
    }

    /** 实付金额（分）：有折扣价时为折扣价 */
    public int payable() {
        return discountPrice > 0 ? discountPrice : price;
    }

    @Override
    public String toString() {
        return "waresId=" + id + "&name=" + name + "&price=" + price + "&discountPrice=" + discountPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(price);
        dest.writeInt(discountPrice);
    }

    public static final Creator<WaresInfo> CREATOR = new Creator<WaresInfo>() {
        @Override
        public WaresInfo createFromParcel(Parcel in) {
            return new WaresInfo(in.readInt(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public WaresInfo[] newArray(int size) {
            return new WaresInfo[size];
        }
    };
}
