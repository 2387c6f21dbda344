/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.ls.skiresort.domain.profile;

public class SortingOrder {
}
