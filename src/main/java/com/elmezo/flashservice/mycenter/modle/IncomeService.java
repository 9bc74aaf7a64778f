/*
 * Parcelable holder for a service's name and its two class strings, filled by Gson from the
 * service_name, service_class1 and service_class2 JSON keys, with plain getters and setters and no
 * formatting.
 */
package com.elmezo.flashservice.mycenter.modle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class IncomeService implements Parcelable{

	@SerializedName("service_name")
	private String serviceName;
	@SerializedName("service_class1")
	private String serviceClass1;
	@SerializedName("service_class2")
	private String serviceClass2;
	
	/**
	 * Returns the same CREATOR instance that Android's Parcelable machinery looks up.
	 */
	public static Creator<IncomeService> getCREATOR() {
		return CREATOR;
	}

	/**
	 * Leaves all three fields null until they are set or filled by Gson.
	 */
	public IncomeService(){}

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceClass1() {
        return serviceClass1;
    }

    public void setServiceClass1(String serviceClass1) {
        this.serviceClass1 = serviceClass1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IncomeService> CREATOR = new Creator<IncomeService>() {
        public IncomeService createFromParcel(Parcel source) {return new IncomeService(source); }

        public IncomeService[] newArray(int size) {return new IncomeService[size]; }
    };

    /**
     * Reads the three strings in the same order writeToParcel writes them, so adding a field means
     * changing both places in step.
     */
    protected IncomeService(Parcel in) {
        this.serviceName = in.readString();
        this.serviceClass1 = in.readString();
        this.serviceClass2 = in.readString();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceClass1);
        dest.writeString(this.serviceClass2);
    }

	public String getServiceClass2() {
		return serviceClass2;
	}

	public void setServiceClass2(String serviceClass2) {
		this.serviceClass2 = serviceClass2;
	}
}
