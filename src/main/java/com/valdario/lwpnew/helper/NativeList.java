package com.valdario.lwpnew.helper;

import java.util.ArrayList;
import java.util.List;

public class NativeList {
	/**
	 * Gets a list of Ids from 1 to listSize
	 * @param listSize
	 *            number of ids
	 */
	public static int[] getList(int listSize) {
		// getList(3) gives {1, 2, 3}. Zero gives an empty array.
		int[] twentyFourList = new int[listSize];
		for(int i = 0; i<listSize; i++){
			twentyFourList[i]=i+1;
		}
		return twentyFourList;
	}

	/**
	 * Returns an array where some slots are filled with negative values, to
	 * indicate where ads should be shown.
	 * 
	 * @param listSize
	 *            number of regular (positive) items
	 * @param spacing
	 *            distance between two ad slots
	 * @param startPosition
	 *            position of the first ad slot within each spacing
	 */
	public static int[] getAdList(int listSize, int spacing, int startPosition) {
		// Example: listSize 5, spacing 3, start 0 gives {-1, 1, 2, -2, 3, 4, -3, 5}. Ad ids count
		// down from -1. Output stops after the last positive item, so it never ends with an ad.
		// Spacing 0 throws at the modulo, and a negative start never matches, so no ads are
		// placed.
		List<Integer> adList = new ArrayList<Integer>();
		int positionNegativeItem = 1, positionItem = 1;
		int itemCount = 0;
		if (startPosition >= spacing) {
			startPosition = startPosition % spacing;
		}
		while (positionItem <= listSize) {
			if (itemCount % spacing == startPosition) {
				adList.add(-positionNegativeItem);
				positionNegativeItem++;
			} else {
				adList.add(positionItem);
				positionItem++;
			}
			itemCount++;
		}

		int adListArray[] = new int[adList.size()];

		for (int i = 0; i < adList.size(); i++) {
			adListArray[i] = adList.get(i);
		}
		return adListArray;
	}
}
