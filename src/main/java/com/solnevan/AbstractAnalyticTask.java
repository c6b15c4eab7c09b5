/*
 * Base type for response parsers, joining the task configuration and parsing contracts.
 */
package com.solnevan;

import com.solnevan.operation.ITaskAnalytic;
import com.solnevan.operation.ITaskConfig;

public abstract class AbstractAnalyticTask implements ITaskConfig, ITaskAnalytic {

}
