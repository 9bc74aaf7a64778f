/*
 * Carries a list of modified services with a reason and a remark, and can be written to and
 * rebuilt from an Android Parcel. The services are written as a typed list and read back through
 * ServiceResult.CREATOR, and then reason and remark follow as strings.
 */
package com.elmezo.flashservice.modle.netresult;

import android.os.Parcel;
import android.os.Parcelable;

import com.draronia.ablib.types.HttpResult;
import com.elmezo.flashservice.order.modle.netresult_modle.ServiceResult;

import java.util.ArrayList;
import java.util.List;

public class OrderModifyServcieResult extends HttpResult implements Parcelable {

    public List<ServiceResult> modify_services = new ArrayList<ServiceResult>();
    public String reason;
    public String remark;

    public OrderModifyServcieResult() {
    }

    protected OrderModifyServcieResult(Parcel in) {
        // createTypedArrayList builds a new list, replacing the initializer's list; a null list
        // written by writeTypedList comes back as null.
        this.modify_services = in.createTypedArrayList(ServiceResult.CREATOR);
        this.reason = in.readString();
        this.remark = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(modify_services);
        dest.writeString(this.reason);
        dest.writeString(this.remark);
    }

    public static final Creator<OrderModifyServcieResult> CREATOR = new Creator<OrderModifyServcieResult>() {
        public OrderModifyServcieResult createFromParcel(Parcel source) {
            return new OrderModifyServcieResult(source);
        }

        public OrderModifyServcieResult[] newArray(int size) {
            return new OrderModifyServcieResult[size];
        }
    };
}
