/*
 * Holds one goods and the buyer's choices for it in a single instance, created on the first
 * getInstance and shared by every caller.
 */
package com.braneza.ecmobile.model;

import com.braneza.ecmobile.protocol.GOODS;
import com.braneza.ecmobile.protocol.SPECIFICATION_VALUE;

import java.util.ArrayList;

/**
 * The goods being looked at, with the specification values and quantity chosen for it.
 */
public class GoodDetailDraft {
	private static GoodDetailDraft instance;

	public GOODS goodDetail = new GOODS();
	public ArrayList<SPECIFICATION_VALUE> selectedSpecification = new ArrayList<SPECIFICATION_VALUE>();
	public int goodQuantity = 1;

	public static GoodDetailDraft getInstance() {
		if (instance == null) {
			instance = new GoodDetailDraft();
		}
		return instance;
	}

	public void clear() {
		// A new GOODS is made rather than emptied, so anyone still holding the old one keeps its
		// data.
		goodDetail = new GOODS();
		selectedSpecification.clear();
		// Back to 1, the quantity a fresh draft starts with.
		goodQuantity = 1;
	}
}
