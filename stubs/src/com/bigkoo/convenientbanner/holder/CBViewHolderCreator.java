/*
 * Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), which no registry serves.
 * Makes a fresh Holder for each page of the carousel.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
