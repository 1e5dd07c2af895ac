/*
 * Immutable holder of four RTCP counters, as returned by readCallMediaQuality for one direction of
 * a call.
 */
package org.welrivel.api;

/**
 * RTCP counters of one direction of a call's audio stream.
 */
public class AbtoPhoneMediaQuality {
	public final long packets;
	public final long lost;
	public final long discarded;
	public final long bytes;

	public AbtoPhoneMediaQuality(long packets, long lost, long discarded, long bytes) {
		this.packets = packets;
		this.lost = lost;
		this.discarded = discarded;
		this.bytes = bytes;
	}
}
