/*
 * Checks TableRecipe directly, on the fresh database Robolectric gives each test: single and batch
 * inserts, update, name search, favorite filtering, new rows after an id, the count and the
 * highest id. recipe builds rows with fixed text fields, so tests differ only in id, name and
 * aimer. names reduces a result to its names, so that order can be compared.
 */
package com.fentetro.nastarecipe;

import static org.junit.Assert.assertEquals;

import com.fentetro.nastarecipe.api.response.ModelRecipe;
import com.fentetro.nastarecipe.database.TableRecipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TableRecipeTest {

    /**
     * Package-private and static so AppTest can seed rows with it; timeStamp stays unset because
     * insert takes the stamp separately.
     */
    static ModelRecipe recipe(int id, String name, int aimer) {
        ModelRecipe recipe = new ModelRecipe();
        recipe.setId(id);
        recipe.setName(name);
        recipe.setIngredients("rice");
        recipe.setPreparation("boil");
        recipe.setTime("1 h");
        recipe.setCost("Low");
        recipe.setDifficulty("Easy");
        recipe.setImage("");
        recipe.setAuthor("Ana");
        recipe.setAimer(aimer);
        return recipe;
    }

    private static TableRecipe table() {
        return TableRecipe.getInstance(RuntimeEnvironment.getApplication());
    }

    private static List<String> names(List<ModelRecipe> recipes) {
        List<String> names = new ArrayList<>();
        for (ModelRecipe recipe : recipes) {
            names.add(recipe.getName());
        }
        return names;
    }

    @Test
    public void batchInsertStoresAMissingTextAsNull() {
        table().insert(new ArrayList<>(Arrays.asList(recipe(1, "Flan", 0), recipe(2, null, 0))), 7L);
        // The null name sorts before "Flan", so name order puts a NULL name first.
        assertEquals(Arrays.asList(null, "Flan"), names(table().getRecipeList()));
        // The single insert of the recipe with id 3 is expected to return 3.
        assertEquals(3, table().insert(recipe(3, null, 0), 7L));
        assertEquals(7L, table().getRecipeList().get(0).getTimeStamp());
    }

    @Test
    public void updateReplacesTheRowAndLeavesAimerNull() {
        table().insert(recipe(1, "Flan", 1), 7L);
        table().update(new ArrayList<>(Arrays.asList(recipe(1, "Flan Casero", 1))), 9L);
        ModelRecipe stored = table().getRecipeList().get(0);
        // Although the update passed aimer 1, aimer reads back as 0, the value a NULL column reads
        // as, while the name and time stamp 9 are replaced.
        assertEquals(Arrays.asList("Flan Casero", 0, 9L), Arrays.asList(stored.getName(), stored.getAimer(), stored.getTimeStamp()));
        assertEquals(0, table().getRecipeFavoriteList().size());
    }

    @Test
    public void searchesByNameAndFavoriteSortedByName() {
        table().insert(new ArrayList<>(Arrays.asList(recipe(1, "Fried Rice", 1), recipe(2, "Arroz con Pollo", 0),
                recipe(3, "Rice Pudding", 0), recipe(4, "Flan", 1))), 7L);
        assertEquals(Arrays.asList("Arroz con Pollo", "Flan", "Fried Rice", "Rice Pudding"), names(table().getRecipeList()));
        // "rice" finds both names that contain Rice in any case, but not Arroz con Pollo.
        assertEquals(Arrays.asList("Fried Rice", "Rice Pudding"), names(table().getRecipeList("rice")));
        assertEquals(Arrays.asList("Flan", "Fried Rice"), names(table().getRecipeFavoriteList()));
        // The search and the favorite filter combine: among favorites, "RICE" matches only Fried
        // Rice.
        assertEquals(Arrays.asList("Fried Rice"), names(table().getRecipeFavoriteList("RICE")));
    }

    @Test
    public void newRecipesAreThoseAfterAnIdAndLastIdIsTheHighest() {
        // An empty table gives 0.
        assertEquals(0, table().getLastId());
        table().insert(new ArrayList<>(Arrays.asList(recipe(3, "Rice Pudding", 0), recipe(1, "Fried Rice", 0),
                recipe(2, "Flan", 0))), 7L);
        // Only ids above 1 are returned, in name order.
        assertEquals(Arrays.asList("Flan", "Rice Pudding"), names(table().getNewRecipeList(1)));
        assertEquals(Arrays.asList("Rice Pudding"), names(table().getNewRecipeList(1, "rice")));
        assertEquals(3, table().getCount());
        // The highest id is 3, even though that recipe came first in the batch.
        assertEquals(3, table().getLastId());
    }
}
