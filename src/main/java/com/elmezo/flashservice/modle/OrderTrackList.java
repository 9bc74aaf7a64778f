/*
 * Pairs one OrderTrack with a list of Traces; both are created up front, so neither starts null.
 */
package com.elmezo.flashservice.modle;

import com.draronia.ablib.types.HttpResult;

import java.util.ArrayList;
import java.util.List;

public class OrderTrackList extends HttpResult {

	public OrderTrack order = new OrderTrack();
	public List<Traces> traces = new ArrayList<Traces>();

}
