/*
 * Pie chart exposing its legend as a public field, read once during construction.
 */
package SMS;

import com.sun.javafx.charts.Legend;

import javafx.collections.ObservableList;
import javafx.scene.chart.PieChart;

class MyPie extends PieChart {

    public MyPie(ObservableList<PieChart.Data> pieChartData) {
        super(pieChartData);
    }

    public Legend legend = (Legend) getLegend();
}
