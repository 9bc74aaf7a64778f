/*
 * Holds a total count and a list of order summaries, and can travel through an Android Parcel.
 * writeToParcel writes the HttpResult part, then total and orders. The Parcel constructor reads
 * total and orders, filling the list that the field initializer created.
 */
package com.elmezo.flashservice.modle.netresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.myorder.model.OrderSummary;

import java.util.ArrayList;
import java.util.List;

public class ScrambleOrderListResult extends HttpResult implements Parcelable {
    public int total;
    public List<OrderSummary> orders = new ArrayList<OrderSummary>();

    public ScrambleOrderListResult() {
    }

    /**
     * Reads total, then orders, in the order writeToParcel writes them.
     */
    protected ScrambleOrderListResult(Parcel in) {
        this.total = in.readInt();
        // readList appends to this list, which already exists because field initializers run
        // before the constructor body.
        in.readList(this.orders, OrderSummary.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent's part first keeps it ahead of total and orders in the parcel.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.total);
        dest.writeList(this.orders);
    }

    public static final Creator<ScrambleOrderListResult> CREATOR = new Creator<ScrambleOrderListResult>() {
        @Override
        public ScrambleOrderListResult createFromParcel(Parcel source) {
            return new ScrambleOrderListResult(source);
        }

        @Override
        public ScrambleOrderListResult[] newArray(int size) {
            return new ScrambleOrderListResult[size];
        }
    };
}
