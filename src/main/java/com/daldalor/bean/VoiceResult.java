package com.daldalor.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

/**
 * A result of the speech recogniser: the JSON of its "asr.partial" event, e.g.
 * {"results_recognition":["苹果"],"result_type":"final_result","best_result":"苹果"}.
 */
public class VoiceResult {
    /** The candidates, best first. */
    @SerializedName("results_recognition")
    private String[] resultsRecognition;
    /** "partial_result" while speaking, "final_result" for the last one. */
    @SerializedName("result_type")
    private String resultType;
    @SerializedName("best_result")
    private String bestResult;

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public String getBestResult() {
        return bestResult;
    }

    public boolean isFinalResult() {
        return "final_result".equals(resultType);
    }

    /**
     * Reads the recogniser's JSON. A text that is no JSON gives an empty, non-final result; the
     * candidates are never null.
     */
    public static VoiceResult parseJson(String json) {
        VoiceResult result;
        try {
            result = new Gson().fromJson(json, VoiceResult.class);
        } catch (JsonSyntaxException e) {
            result = null;
        }
        if (result == null) {
            result = new VoiceResult();
        }
        if (result.resultsRecognition == null) {
            result.resultsRecognition = new String[0];
        }
        return result;
    }
}
