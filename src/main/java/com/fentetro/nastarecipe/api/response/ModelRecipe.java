/*
 * Holds one recipe with its text fields, its favorite flag and the time stamp it was stored with.
 * It is Serializable, which lets DetailsActivity carry it as an intent extra; TableRecipe reads
 * and writes the same fields.
 */
package com.fentetro.nastarecipe.api.response;

import java.io.Serializable;

/**
 * One recipe, as the server sends it and as a row of cuban_recipes. aimer is the favorite flag,
 * 1 or 0.
 */
public class ModelRecipe implements Serializable {

    /**
     * The server id. TableRecipe.getLastId returns the highest stored id, and getNewRecipeList
     * selects the rows above a given one, as TableRecipeTest expects.
     */
    private int id;
    private String name;
    private String ingredients;
    private String preparation;
    private String time;
    private String cost;
    private String difficulty;
    private String image;
    private String author;
    private int aimer;
    /**
     * Not set by TableRecipeTest.recipe; TableRecipe.insert takes the stamp as a separate argument
     * and it is read back here, and DetailsActivity passes it back in so that a favorite toggle
     * keeps it.
     */
    private long timeStamp;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIngredients() {
        return ingredients;
    }

    public void setIngredients(String ingredients) {
        this.ingredients = ingredients;
    }

    public String getPreparation() {
        return preparation;
    }

    public void setPreparation(String preparation) {
        this.preparation = preparation;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getAimer() {
        return aimer;
    }

    public void setAimer(int aimer) {
        this.aimer = aimer;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
