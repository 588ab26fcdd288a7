package com.fentetro.nastarecipe.api.response;

import java.util.List;

/**
 * The server's answer: status "1" with the recipes in data, or "2" when the app must be updated.
 */
public class RecipeResponse {

    private String status;
    private List<ModelRecipe> data;

    public String getStatus() {
        return status;
    }

    public List<ModelRecipe> getData() {
        return data;
    }
}
