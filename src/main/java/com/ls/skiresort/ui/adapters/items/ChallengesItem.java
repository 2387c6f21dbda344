/*
 * Type codes that separate title rows from challenge rows.
 */
package com.ls.skiresort.ui.adapters.items;

public interface ChallengesItem {

    int TYPE_TITLE = 0;
    int TYPE_CHALLENGE = 1;

    int getType();
}
