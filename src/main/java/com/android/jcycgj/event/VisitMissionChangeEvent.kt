/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.android.jcycgj.event

class VisitMissionChangeEvent
