package cn.solbevik.hacknesskit;

import android.os.Parcel;
import android.os.Parcelable;

final class VisiHacknessConfigurationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new VisiHacknessConfiguration(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new VisiHacknessConfiguration[size];
    }
}
