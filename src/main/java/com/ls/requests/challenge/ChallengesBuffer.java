/*
 * Keeps an in-memory list of challenges in which no two share an id. Adding, filling and flushing
 * are synchronized on the buffer, while getChallenges returns the backing list itself rather than
 * a copy.
 */
package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

public class ChallengesBuffer {
    private List<ChallengeVO> challenges = new ArrayList<ChallengeVO>();

    public synchronized void addChallenge(ChallengeVO challenge){
        if (!isBufferContains(challenge)) {
            challenges.add(challenge);
        }
    }

    /**
     * Scans the list, comparing ids as long values; the first match ends the search.
     */
    private boolean isBufferContains(ChallengeVO challenge) {
        boolean result = false;
        for (ChallengeVO item : challenges) {
            if (item.getId().longValue() == challenge.getId().longValue()) {
                result = true;
                break;
            }
        }
        return result;
    }

    public List<ChallengeVO> getChallenges() {
        return challenges;
    }

    /**
     * Appends with the same id check, so filling twice adds no duplicates.
     */
    public synchronized void fill(List<ChallengeVO> list){
        for (ChallengeVO challenge : list) {
            addChallenge(challenge);
        }
    }

    public synchronized void flush(){
        challenges.clear();
    }
}
