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
     * Reads nothing. total and orders are not in the parcel, so a rebuilt instance has total 0 and
     * an empty orders list.
     */
    protected ScrambleOrderListResult(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the HttpResult part is written; the fields above are left out.
        super.writeToParcel(dest, flags);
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
