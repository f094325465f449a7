/*
 * Stand-in for ConvenientBanner 2.x (not served by the registry): gives a new Holder per page.
 * Only what this app calls.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<VH> {

    VH createHolder();
}
