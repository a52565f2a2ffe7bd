package com.melvaza.cssdk.common.impl;

/**
 * Internal Utilities for our Impl classes
 */
public class Utils
{
}
