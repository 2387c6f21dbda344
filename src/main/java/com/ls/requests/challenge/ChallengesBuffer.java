package com.ls.requests.challenge;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects challenges without repeating an id.
 */
public class ChallengesBuffer {
    private List<ChallengeVO> challenges = new ArrayList<ChallengeVO>();

    /**
     * Skips a challenge whose id is already present; the check is a linear scan.
     */
    public synchronized void addChallenge(ChallengeVO challenge){
        if (!isBufferContains(challenge)) {
            challenges.add(challenge);
        }
    }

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
     * Appends without the id check and without synchronization, so duplicates can enter here.
     */
    public void fill(List<ChallengeVO> list){
        challenges.addAll(list);
    }

    public synchronized void flush(){
        challenges.clear();
    }
}
