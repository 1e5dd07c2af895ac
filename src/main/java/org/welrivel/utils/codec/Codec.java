/*
 * Lists the audio codecs with their SDP names; getName returns that name exactly as declared, case
 * included.
 */
package org.welrivel.utils.codec;

/**
 * The audio codecs the SIP stack offers, by their SDP name (encoding/clock rate/channels).
 */
public enum Codec {
	OPUS("opus/48000/2"),
	G722("G722/16000/1"),
	SPEEX_WB("speex/16000/1"),
	SPEEX_NB("speex/8000/1"),
	ILBC("iLBC/8000/1"),
	GSM("GSM/8000/1"),
	PCMU("PCMU/8000/1"),
	PCMA("PCMA/8000/1");

	private final String name;

	Codec(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
