// Stand-in for Corona's CoronaRuntimeTask (the host engine is not rebuilt): work run on the runtime's thread.
package com.ansca.corona;

public interface CoronaRuntimeTask {
	void executeUsing(CoronaRuntime runtime);
}
