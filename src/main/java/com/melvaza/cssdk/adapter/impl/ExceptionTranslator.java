package com.melvaza.cssdk.adapter.impl;

/**
 * The type of the optional exception translator a <code>CSClientImpl</code> is given. The
 * factories of this SDK pass none (null).
 */
public interface ExceptionTranslator {
}
