/*
 * Marks an Executor as the one AppSchedulers turns into its I/O scheduler.
 */
package rx

import java.util.concurrent.Executor

interface BackgroundExecutor : Executor
