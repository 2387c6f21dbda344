/*
 * Outcome of a command run, built only through the two factories and never changed afterwards: a
 * success carries data and no failure type, while a failure carries a failure type and null data.
 */
package com.ls.skiresort.model.wscommands;

public class WSResult {

    private WSMethod wsMethod;
    private ResultStatus result;
    private Object data;
    private WSFailureType failureType;

    private WSResult(WSMethod theWsMethod, ResultStatus theResult, Object theData, WSFailureType theFailureType){
        wsMethod = theWsMethod;
        result = theResult;
        data = theData;
        failureType = theFailureType;
    }

    public static WSResult createSuccessResult(WSMethod theWsMethod, Object theData){
        return new WSResult(theWsMethod, ResultStatus.SUCCESS, theData, null);
    }

    public static WSResult createFailureResult(WSMethod theWsMethod, WSFailureType theFailureType){
        return new WSResult(theWsMethod, ResultStatus.FAILURE, null, theFailureType);
    }

    public WSMethod getWsMethod() {
        return wsMethod;
    }

    public WSFailureType getFailureType() {
        return failureType;
    }

    public Object getData() {
        return data;
    }

    /**
     * Compares status values, so this is true exactly for results made by createSuccessResult.
     */
    public boolean isSuccessResult(){
        return result.equals(ResultStatus.SUCCESS);
    }

    public ResultStatus getResult() {
        return result;
    }
}
