/*
 * Declares an empty class with no fields or methods.
 */
package com.aldelin.linkage.api.entity;

public class DisputeDoingTestData {
}
