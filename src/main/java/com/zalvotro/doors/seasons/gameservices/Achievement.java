/*
 * Tracks one achievement's local state: a requirement checked against game progress, an optional
 * reward, and two flags. The flags move it from idle, to waiting for the platform's answer, to
 * unlocked. GameService asks isTrueRequirement, calls onSendToUnlock before sending the unlock,
 * and calls onUnlockResult when the platform confirms.
 */
package com.zalvotro.doors.seasons.gameservices;

public class Achievement {

    private boolean isUnlocked;
    private boolean isWaitforUnlock;

    private AchievementRequirement requirement;
    private AchievementReward reward;

    public Achievement(){
        this(AchievementRequirement.Type.Empty, 0);
    }

    public Achievement(AchievementRequirement.Type requirementType, int requirementValue){
        this(requirementType, requirementValue, AchievementReward.Type.Empty, 0);
    }

    public Achievement(AchievementRequirement.Type requirementType, int requirementValue, AchievementReward.Type rewardType, int rewardValue){
        // A null or Empty type leaves requirement null, so isTrueRequirement always returns false
        // for this achievement.
        if (requirementType!=null && requirementType!= AchievementRequirement.Type.Empty) requirement = new AchievementRequirement(requirementType, requirementValue);
        if (rewardType!=null && rewardType!= AchievementReward.Type.Empty) reward = new AchievementReward(rewardType, rewardValue);
    }

    public boolean isTrueRequirement(){
        if (!isUnlocked && !isWaitforUnlock && requirement != null) return requirement.isTrue();
        else return false;
    }

    public void onSendToUnlock(){
        if (!isUnlocked && !isWaitforUnlock) isWaitforUnlock = true;
    }

    public void onUnlockResult(){
        if (!isUnlocked) {
            isUnlocked = true;
            // The reward is granted only on the first unlock result; later calls do nothing.
            if (reward!=null) reward.receive();
        }
    }

}
