/*
 * Holds a parsed configuration payload and its translations; the deserialization hook does no
 * extra work.
 */
package com.zalletra.services;

import com.renleren.common.utils.JSONDeserializable;

import pt.beware.common.TranslationsJSON;

public class ConfigurationData implements JSONDeserializable {

    public ConfigurationJson configuration;
    public TranslationsJSON  translations;

    @Override public void afterDeserialization() {}
}
