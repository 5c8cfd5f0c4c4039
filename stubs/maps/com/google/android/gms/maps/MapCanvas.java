// Stand-in support for SupportMapFragment: the plain view that draws a GoogleMap's circles and markers (Web Mercator
// around the camera target, no tiles), pans on drag, shows a marker's title/snippet when tapped, and zooms with
// +/- buttons when zoom controls are on.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
final class MapCanvas extends View {
    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dp;
    private final RectF zoomIn = new RectF(), zoomOut = new RectF();
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapCanvas(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        dp = context.getResources().getDisplayMetrics().density;
    }

    // world pixels at the current zoom
    private double worldSize() { return 256.0 * dp * Math.pow(2, map.zoom); }

    private double worldX(LatLng p) { return (p.longitude + 180.0) / 360.0 * worldSize(); }

    private double worldY(LatLng p) {
        double s = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, p.latitude))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize();
    }

    private float screenX(LatLng p) { return (float) (getWidth() / 2.0 + worldX(p) - worldX(map.target)); }

    private float screenY(LatLng p) { return (float) (getHeight() / 2.0 + worldY(p) - worldY(map.target)); }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 228, 216));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(Color.rgb(210, 205, 190));
        float step = 64 * dp;
        float ox = (float) (-(worldX(map.target) - getWidth() / 2.0) % step), oy = (float) (-(worldY(map.target) - getHeight() / 2.0) % step);
        for (float x = ox; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = oy; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);

        for (Circle c : map.circles) {
            if (c.getCenter() == null) continue;
            double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(c.getCenter().latitude)) / worldSize();
            float r = (float) (c.getRadius() / metresPerPx);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(c.fillColor);
            canvas.drawCircle(screenX(c.getCenter()), screenY(c.getCenter()), r, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(c.strokeWidth);
            paint.setColor(c.strokeColor);
            canvas.drawCircle(screenX(c.getCenter()), screenY(c.getCenter()), r, paint);
        }

        paint.setTextSize(13 * dp);
        for (Marker m : map.markers) {
            if (m.getPosition() == null) continue;
            float x = screenX(m.getPosition()), y = screenY(m.getPosition());
            int color = Color.HSVToColor(new float[]{m.hue, 0.85f, 0.9f});
            float h = 28 * dp;
            canvas.save();
            canvas.translate(x, y);
            // Only flat markers are rotated here, whereas Google Maps applies a marker's rotation
            // to non-flat markers too.
            if (m.flat) canvas.rotate(m.getRotation());
            canvas.translate((0.5f - m.anchorU) * 20 * dp, (1f - m.anchorV) * h - h);
            Path pin = new Path();
            pin.moveTo(0, h);
            pin.lineTo(-8 * dp, 10 * dp);
            pin.lineTo(0, 0);
            pin.lineTo(8 * dp, 10 * dp);
            pin.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(color);
            canvas.drawPath(pin, paint);
            canvas.drawCircle(0, 10 * dp, 10 * dp, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(0, 10 * dp, 4 * dp, paint);
            canvas.restore();
            if (m.isInfoWindowShown()) drawInfo(canvas, m, x, y - h - 6 * dp);
        }

        if (map.getUiSettings().isZoomControlsEnabled()) {
            float s = 40 * dp, right = getWidth() - 12 * dp, bottom = getHeight() - 12 * dp;
            zoomOut.set(right - s, bottom - s, right, bottom);
            zoomIn.set(right - s, bottom - 2 * s - 4 * dp, right, bottom - s - 4 * dp);
            for (RectF r : new RectF[]{zoomIn, zoomOut}) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(r, paint);
                paint.setColor(Color.DKGRAY);
                paint.setStrokeWidth(3 * dp);
                canvas.drawLine(r.centerX() - 10 * dp, r.centerY(), r.centerX() + 10 * dp, r.centerY(), paint);
                if (r == zoomIn) canvas.drawLine(r.centerX(), r.centerY() - 10 * dp, r.centerX(), r.centerY() + 10 * dp, paint);
            }
        } else {
            zoomIn.setEmpty();
            zoomOut.setEmpty();
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(11 * dp);
        // This coordinate and zoom readout has no counterpart in Google Maps.
        canvas.drawText(String.format(java.util.Locale.US, "%.5f, %.5f  zoom %.0f", map.target.latitude, map.target.longitude, map.zoom),
                8 * dp, getHeight() - 8 * dp, paint);
    }

    private void drawInfo(Canvas canvas, Marker m, float x, float bottom) {
        String[] lines = {m.getTitle() == null ? "" : m.getTitle(), m.getSnippet() == null ? "" : m.getSnippet()};
        paint.setTextSize(13 * dp);
        float w = Math.max(paint.measureText(lines[0]), paint.measureText(lines[1])) + 16 * dp, lh = 17 * dp;
        RectF box = new RectF(x - w / 2, bottom - 2 * lh - 10 * dp, x + w / 2, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(lines[0], box.left + 8 * dp, box.top + lh, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(lines[1], box.left + 8 * dp, box.top + 2 * lh, paint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only one-finger drags and taps are handled, with no pinch zoom, double-tap zoom or fling
        // as in Google Maps.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = e.getX();
                downY = lastY = e.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(e.getX() - downX, e.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (map.cameraMoveStartedListener != null) map.cameraMoveStartedListener.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
                }
                if (dragging) {
                    pan(lastX - e.getX(), lastY - e.getY());
                    lastX = e.getX();
                    lastY = e.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) tap(e.getX(), e.getY());
                return true;
            default:
                return super.onTouchEvent(e);
        }
    }

    private void pan(float dx, float dy) {
        double size = worldSize();
        double wx = worldX(map.target) + dx, wy = Math.max(0, Math.min(size, worldY(map.target) + dy));
        double lng = wx / size * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        map.target = new LatLng(lat, ((lng + 540.0) % 360.0) - 180.0);
        invalidate();
    }

    private void tap(float x, float y) {
        if (zoomIn.contains(x, y) || zoomOut.contains(x, y)) {
            // Zoom buttons report REASON_GESTURE here, whereas Google Maps reports taps on its
            // zoom controls as REASON_API_ANIMATION.
            if (map.cameraMoveStartedListener != null) map.cameraMoveStartedListener.onCameraMoveStarted(GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.target, map.zoom + (zoomIn.contains(x, y) ? 1 : -1)));
            return;
        }
        for (Marker m : map.markers) {
            if (m.getPosition() != null && Math.hypot(screenX(m.getPosition()) - x, screenY(m.getPosition()) - 14 * dp - y) < 24 * dp) {
                // A tap toggles the info window and leaves the camera where it is, whereas Google
                // Maps by default opens the window and centres the camera on the marker.
                if (m.isInfoWindowShown()) m.hideInfoWindow(); else m.showInfoWindow();
                return;
            }
        }
        performClick();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
