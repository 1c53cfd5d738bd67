package com.android.library.patternlockview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 3x3 pattern-lock view. The user draws a pattern by dragging across the dots; the result is
 * reported through {@link OnPatternListener} as a list of {@link Cell}s.
 */
public class PatternView extends View {

    /** Default side length (in dp) used when the parent imposes no size limit. */
    private static final int DEFAULT_SIZE_DP = 300;
    /** A touch hits a cell when it is within this fraction of the cell size from its center. */
    private static final float HIT_RADIUS_FACTOR = 0.35f;
    private static final float DOT_RADIUS_FACTOR = 0.08f;
    private static final float SELECTED_DOT_RADIUS_FACTOR = 0.12f;
    private static final float PATH_WIDTH_FACTOR = 0.05f;
    private static final long PULSE_DURATION_MS = 120;

    private static final int COLOR_DOT = 0xFFE0E0E0;
    private static final int COLOR_CORRECT = 0xFF4CAF50;
    private static final int COLOR_WRONG = 0xFFF44336;

    /** A cell of the 3x3 grid. Instances are cached, so equal cells are the same object. */
    public static final class Cell {
        private static final Cell[][] CACHE = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CACHE[r][c] = new Cell(r, c);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** Returns the cached cell at (row, column); both must be in 0..2. */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("Invalid cell: row=" + row + ", column=" + column);
            }
            return CACHE[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Cell)) return false;
            Cell other = (Cell) o;
            return row == other.row && column == other.column;
        }

        @Override
        public int hashCode() {
            return row * 3 + column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ", column=" + column + ")";
        }
    }

    /** How the current pattern is coloured. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** Receives pattern events. Lists passed in are fresh copies the listener may keep. */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>(9);
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean inputEnabled = true;
    private boolean inStealthMode = false;
    private boolean patternInProgress = false;
    private float touchX = -1f;
    private float touchY = -1f;

    /** Scale applied to the last added cell's dot while its pulse animation runs. */
    private float pulseScale = 1f;
    private ValueAnimator pulseAnimator;

    public PatternView(Context context) {
        this(context, null);
    }

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(COLOR_DOT);
        selectedPaint.setStyle(Paint.Style.FILL);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /** Returns a copy of the currently drawn pattern. */
    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    /** Empties the pattern, resets the mode to Correct and fires {@link OnPatternListener#onPatternCleared()}. */
    public void clearPattern() {
        resetPattern();
        if (listener != null) listener.onPatternCleared();
    }

    /** When disabled, touches are ignored. */
    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /** In stealth mode the path and selected-dot highlighting are not drawn. */
    public void setInStealthMode(boolean stealth) {
        inStealthMode = stealth;
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (boolean[] row : selected) Arrays.fill(row, false);
        displayMode = DisplayMode.Correct;
        patternInProgress = false;
        if (pulseAnimator != null) pulseAnimator.cancel();
        pulseScale = 1f;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int fallback = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        int w = sizeFor(widthMeasureSpec, fallback);
        int h = sizeFor(heightMeasureSpec, fallback);
        int side = Math.min(w, h);
        setMeasuredDimension(side, side);
    }

    private static int sizeFor(int measureSpec, int fallback) {
        return MeasureSpec.getMode(measureSpec) == MeasureSpec.UNSPECIFIED
                ? fallback : MeasureSpec.getSize(measureSpec);
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * cellHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float unit = Math.min(cellWidth(), cellHeight());
        if (unit <= 0) return;
        int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        boolean showPattern = !inStealthMode && !pattern.isEmpty();

        // Path between selected cells, plus the trailing line to the finger while drawing.
        if (showPattern) {
            path.rewind();
            for (int i = 0; i < pattern.size(); i++) {
                Cell cell = pattern.get(i);
                float x = centerX(cell.column);
                float y = centerY(cell.row);
                if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            if (patternInProgress) path.lineTo(touchX, touchY);
            pathPaint.setColor(color);
            pathPaint.setStrokeWidth(unit * PATH_WIDTH_FACTOR);
            canvas.drawPath(path, pathPaint);
        }

        // Dots: all normal dots, selected ones highlighted (last added one may be pulsing).
        selectedPaint.setColor(color);
        Cell last = pattern.isEmpty() ? null : pattern.get(pattern.size() - 1);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float x = centerX(c);
                float y = centerY(r);
                if (showPattern && selected[r][c]) {
                    float radius = unit * SELECTED_DOT_RADIUS_FACTOR;
                    if (last != null && last.row == r && last.column == c) radius *= pulseScale;
                    canvas.drawCircle(x, y, radius, selectedPaint);
                } else {
                    canvas.drawCircle(x, y, unit * DOT_RADIUS_FACTOR, dotPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                patternInProgress = true;
                touchX = event.getX();
                touchY = event.getY();
                if (listener != null) listener.onPatternStart();
                handlePoint(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!patternInProgress) return true;
                for (int i = 0; i < event.getHistorySize(); i++) {
                    handlePoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                touchX = event.getX();
                touchY = event.getY();
                handlePoint(touchX, touchY);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!patternInProgress) return true;
                patternInProgress = false;
                invalidate();
                if (listener != null) {
                    if (pattern.isEmpty()) listener.onPatternCleared();
                    else listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!patternInProgress) return true;
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    /** Adds the cell hit by (x, y), if any, together with a skipped-over cell in between. */
    private void handlePoint(float x, float y) {
        Cell hit = hitTest(x, y);
        if (hit == null || selected[hit.row][hit.column]) return;
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = hit.row - last.row;
            int dCol = hit.column - last.column;
            // A cell lies exactly in between only when both deltas are even (0 or +/-2).
            if (dRow % 2 == 0 && dCol % 2 == 0) {
                Cell middle = Cell.of(last.row + dRow / 2, last.column + dCol / 2);
                if (!selected[middle.row][middle.column]) addCell(middle);
            }
        }
        addCell(hit);
    }

    private void addCell(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        startPulse();
        if (listener != null) listener.onPatternCellAdded(new ArrayList<>(pattern));
    }

    /** Returns the cell whose center is within the hit radius of (x, y), or null. */
    private Cell hitTest(float x, float y) {
        float radius = HIT_RADIUS_FACTOR * Math.min(cellWidth(), cellHeight());
        if (radius <= 0) return null;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius) return Cell.of(r, c);
            }
        }
        return null;
    }

    /** Briefly enlarges the last added dot. */
    private void startPulse() {
        if (pulseAnimator != null) pulseAnimator.cancel();
        pulseAnimator = ValueAnimator.ofFloat(1.5f, 1f);
        pulseAnimator.setDuration(PULSE_DURATION_MS);
        pulseAnimator.addUpdateListener(animation -> {
            pulseScale = (float) animation.getAnimatedValue();
            invalidate();
        });
        pulseAnimator.addListener(new PatternLockAnimatorListener());
        pulseAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (pulseAnimator != null) pulseAnimator.cancel();
        super.onDetachedFromWindow();
    }
}
