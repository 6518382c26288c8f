/*
 * Callback a host implements to receive the skill a user picked.
 */
package ro.mb.mastery.interfaces;

import ro.mb.mastery.data.models.Skill;

public interface SkillPickListener {
    void onSkillPicked(Skill skill);
}
