/*
 * Holds a total score and four int values named type1 through type4.
 */
package com.aldelin.linkage.api.entity;

public class ScoreData {
    public int score;
    public int type1;
    public int type2;
    public int type3;
    public int type4;
}
