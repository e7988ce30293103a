/*
 * Parcelable creator that rebuilds a VisiHacknessConfiguration through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package cn.solbevik.hacknesskit;

import android.os.Parcel;
import android.os.Parcelable;

final class VisiHacknessConfigurationCreator implements Parcelable.Creator<VisiHacknessConfiguration> {
    @Override
    public final VisiHacknessConfiguration createFromParcel(Parcel source) {
        return new VisiHacknessConfiguration(source);
    }

    @Override
    public final VisiHacknessConfiguration[] newArray(int size) {
        return new VisiHacknessConfiguration[size];
    }
}
