package ro.mb.mastery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.adapters.SkillsAdapter;
import ro.mb.mastery.data.models.Skill;
import ro.mb.mastery.interfaces.SkillPickListener;

/**
 * Lists the skills; a tap returns the skill's id as "skillId".
 */
public class PickSkillsActivity extends MasteryCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SkillsAdapter(this, getSkillService().getSkills(), new SkillPickListener() {
            @Override
            public void onSkillPicked(Skill skill) {
                Intent intent = new Intent();
                intent.putExtra("skillId", skill.getId());
                setResult(Global.RESULT_OK, intent);
                finish();
            }
        }, this));
    }
}
