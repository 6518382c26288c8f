package ro.mb.mastery.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import ro.mb.mastery.Global;
import ro.mb.mastery.R;
import ro.mb.mastery.adapters.CategoriesAdapter;
import ro.mb.mastery.data.models.Category;
import ro.mb.mastery.interfaces.CategoryPickListener;

/**
 * Lists the categories; a tap returns the category's id as "categoryId".
 */
public class PickCategoriesActivity extends MasteryCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new CategoriesAdapter(this, getCategoryService().getAllCategories(), new CategoryPickListener() {
            @Override
            public void onCategoryPicked(Category category) {
                Intent intent = new Intent();
                intent.putExtra("categoryId", category.getId());
                setResult(Global.RESULT_OK, intent);
                finish();
            }
        }, this));
    }
}
