/*
 * Holds one page of order summaries along with the paging numbers p, pn and total, and can travel
 * through an Android Parcel. writeToParcel writes the HttpResult part first, then p, pn, total and
 * the orders list. The Parcel constructor reads p, pn, total and orders in that sequence. CREATOR
 * is the entry Android calls to rebuild an instance from a parcel.
 */
package com.elmezo.flashservice.modle.netresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.myorder.model.OrderSummary;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersResult extends HttpResult implements Parcelable {

    /**
     * p : 当前页码
     * pn : 每页返回消息条数
     * orders : []
     * total : 下一页请求的页码
     */
    public int p;
    public int pn;
    public int total;
    public List<OrderSummary> orders = new ArrayList<OrderSummary>();

    public MyOrdersResult() {
    }

    protected MyOrdersResult(Parcel in) {
        this.p = in.readInt();
        this.pn = in.readInt();
        this.total = in.readInt();
        // readList appends into the list it is given, so an empty list is assigned first; it
        // replaces the one the field initializer made.
        this.orders = new ArrayList<OrderSummary>();
        // The OrderSummary class loader lets readList unmarshal each list element.
        in.readList(this.orders, OrderSummary.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.p);
        dest.writeInt(this.pn);
        dest.writeInt(this.total);
        dest.writeList(this.orders);
    }

    public static final Creator<MyOrdersResult> CREATOR = new Creator<MyOrdersResult>() {
        @Override
        public MyOrdersResult createFromParcel(Parcel source) {
            return new MyOrdersResult(source);
        }

        @Override
        public MyOrdersResult[] newArray(int size) {
            return new MyOrdersResult[size];
        }
    };
}
