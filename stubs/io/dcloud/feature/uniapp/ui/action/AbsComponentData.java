// Stand-in for the uni-app runtime's component data; only passed through.
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
