/*
 * Generic contract that runs a use case on input params and returns the output wrapped in a
 * DataResult.
 */
package app.audio;

import app.garnerex.state.DataResult;

public interface FlowUseCase<InputParams, Output> {

    DataResult<Output> execute(InputParams params);
}
