package com.zentanex.dd.ui;

/**
 * Holds no fields or methods; nothing here depends on it.
 */
public class JiShiSet {
}
