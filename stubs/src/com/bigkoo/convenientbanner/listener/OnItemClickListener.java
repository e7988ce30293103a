/*
 * Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry serves.
 * Told the position of the carousel page that was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
