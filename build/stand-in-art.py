#!/usr/bin/env python3
"""Turned each blank placeholder drawable and mipmap (a 32dp outline, the same for all) into one solid shape in the
colour of what it stands for; what code decodes or casts as a bitmap became a small PNG or GIF of one colour.
Run once from the project's root (python3 build/stand-in-art.py); with no placeholder left it changes nothing."""
import os, re, struct, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
PH = ('<?xml version="1.0" encoding="utf-8"?>\n<shape xmlns:android="http://schemas.android.com/apk/res/android">\n'
      '    <size android:width="32dp" android:height="32dp" />\n    <stroke android:width="1dp" android:color="#999999" />\n'
      '</shape>\n')  # the blank outline placeholder

def mix(c, t):
    """c's hue mixed with white: t=1 the colour itself, t=0 white."""
    r, g, b = int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16)
    return '#%02X%02X%02X' % tuple(round(v * t + 255 * (1 - t)) for v in (r, g, b))

def dark(c, t=0.7):
    r, g, b = int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16)
    return '#%02X%02X%02X' % tuple(round(v * t) for v in (r, g, b))

# the hue of each thing the art stands for (first match wins; unlock before lock)
HUES = [
    (r'unlock', '#43A047'), (r'lock', '#1E88E5'), (r'horn|find', '#FFB300'),
    (r'trunk|tail_box', '#8E24AA'), (r'engine_start|ctrl_start|start_sel|start_nor|car14_start', '#43A047'),
    (r'engine_stop|ctrl_stop', '#E53935'), (r'engin|enigne', '#F4511E'),
    (r'ble', '#3949AB'), (r'air4_on|air_on', '#E53935'), (r'_ac_', '#039BE5'), (r'auto', '#00897B'),
    (r'ctrl', '#7CB342'), (r'cdoor|anim_w', '#00ACC1'), (r'temp_thumb', '#FF7043'),
    (r'arrow_up', '#546E7A'), (r'arrow_down', '#8D6E63'), (r'^back$', '#607D8B'), (r'add', '#26A69A'),
    (r'msg_red', '#E53935'), (r'icon_msg', '#FB8C00'), (r'set_white|common_set', '#78909C'),
    (r'road', '#9E9E9E'), (r'wheel', '#6D4C41'), (r'dash_board_zz', '#D32F2F'), (r'dash_board', '#FF7043'),
    (r'car51|car16_car|car_manager|iv_car', '#90A4AE'), (r'locate_true|on_locator|car_online', '#43A047'),
    (r'locate_false|off_locator|offline', '#9E9E9E'), (r'run_locator|car_drive', '#1E88E5'),
    (r'car_out', '#E53935'), (r'user_location', '#2962FF'), (r'travel_start', '#00C853'), (r'travel_end', '#D50000'),
    (r'play_start', '#43A047'), (r'play_stop', '#E53935'), (r'wx|weixin', '#07C160'), (r'zfb|zhifubao', '#1677FF'),
    (r'check', '#43A047'), (r'author', '#FB8C00'), (r'about', '#5C6BC0'), (r'feedback', '#26C6DA'),
    (r'one_key_phone|kf_phone|zz_phone', '#1E88E5'), (r'quit', '#E53935'), (r'share', '#AB47BC'),
    (r'calendar', '#5C6BC0'), (r'mileage', '#8D6E63'), (r'icon_temp', '#FF7043'), (r'voltage|widget_dy', '#FDD835'),
    (r'start_time', '#26A69A'), (r'widget_dl', '#66BB6A'), (r'key_kp', '#5C6BC0'), (r'key_mm', '#EC407A'),
    (r'key_yk', '#29B6F6'), (r'key_zw', '#8D6E63'), (r'renew', '#FB8C00'), (r'msg_car', '#1E88E5'),
    (r'msg_door', '#8E24AA'), (r'msg_record', '#26A69A'), (r'msg_system', '#F4511E'), (r'msg_yh', '#EC407A'),
    (r'driver_record', '#26A69A'), (r'zz_message', '#FB8C00'), (r'order_message', '#FFB300'),
    (r'order_phone', '#1E88E5'), (r'order_record', '#26A69A'), (r'delete', '#9E9E9E'), (r'doc_green', '#43A047'),
    (r'doc_white', '#BDBDBD'), (r'door_net', '#00897B'), (r'widget_refresh|refresh', '#26A69A'),
    (r'logo|launcher', '#FF7043'), (r'back_right', '#9E9E9E'), (r'scrollbar_circle', '#FB8C00'),
    (r'scrollbar_bg', '#BDBDBD'), (r'speed', '#E53935'), (r'zs_bg', '#1E88E5'), (r'right_door', '#8E24AA'),
    (r'left|right', '#00ACC1'), (r'remote', '#5C6BC0'), (r'car31_bg|car31_board', '#78909C'),
    (r'time_start', '#1E88E5'), (r'user_icon', '#90A4AE'), (r'orange', '#FB8C00'),
]

def hue(n):
    for pat, c in HUES:
        if re.search(pat, n):
            return c
    return '#78909C'

# off/closed/normal look pale, on/open/selected strong
def state(n):
    if re.search(r'_nor(_8)?$|_off_|_close_|locate_false|doc_white|off_new', n):
        return 'off'
    if re.search(r'_sel$|_on_|_on$|_open_|locate_true|_selector_1$|play_stop|msg_red|doc_green|on_new', n):
        return 'on'
    return ''

# drawn behind text or round a screen's content: a light fill keeps text readable
BACKGROUNDS = r'^(bg_my_alert_dialog|shape_oval_bg_fff|shape_oval_bg_car26|widget_bg|widget_bg_shape|car4_ctrl_bg_\w+|car4_engine_\w+_new|car13_engin_(on|off)_selector|car14_start_\w+|car17_\w+_selector|car20_(left|right)_\w+|car22_road_\d|car31_(bg|board)_\w+|shape_time_start_text_bg_\w+|car4_dash_board_(nor|sel)|car16_car_bg)$'
# decoded or cast as a bitmap: a small image file
ENGINE_VIEW = ['car9_engin_on_selector', 'car9_engin_off_selector', 'car10_engin_on_selector', 'car10_engin_off_selector',
               'car12_engin_on_selector', 'car12_engin_off_selector', 'car13_ctrl_engin_selector', 'car13_engin_state_selector',
               'car16_engin_on_selector', 'car16_engin_off_selector', 'car18_engin_on_selector', 'car18_engin_off_selector',
               'car20_engin_on_selector', 'car20_engin_off_selector', 'car22_ctrl_start_selector', 'car22_ctrl_stop_selector',
               'car24_ctrl_start_selector', 'car24_ctrl_stop_selector', 'btn_engine_start_selector', 'btn_engine_stop_selector']
MARKERS = ['car_locate_true', 'car_locate_false', 'icon_user_location', 'car_on_locator', 'car_off_locator',
           'car_run_locator', 'car_travel_start', 'car_travel_end']
PNG = {n: (48, 'rect') for n in ENGINE_VIEW}
PNG.update({n: (32, 'oval') for n in MARKERS})
PNG['temp_thumb'] = (24, 'oval')
ANIM = ['anim_car12_car', 'anim_car17_engine', 'anim_w_up', 'anim_w_down']
RINGS = ['car12_engine_ring', 'car16_engine_off_circle', 'car16_engine_on_circle', 'car20_engine_on_circle']
OVALS = r'doc_|check|msg_red|icon_msg$|ic_launcher_round|delete|play_|locator|widget_refresh|scrollbar_circle'
CLEAR = ['circle_mask']  # a mask: meant to be clear

HEAD = '<?xml version="1.0" encoding="utf-8"?>\n'
NS = ' xmlns:android="http://schemas.android.com/apk/res/android"'

def shape(fill, stroke, sw=2, oval=False, radius=8, size=32, ns=True, indent=''):
    kind = ' android:shape="oval"' if oval else ''
    s = indent + '<shape%s%s>\n' % (NS if ns else '', kind)
    s += indent + '    <size android:width="%ddp" android:height="%ddp" />\n' % (size, size)
    s += indent + '    <solid android:color="%s" />\n' % fill
    s += indent + '    <stroke android:width="%ddp" android:color="%s" />\n' % (sw, stroke)
    if not oval and radius:
        s += indent + '    <corners android:radius="%ddp" />\n' % radius
    return s + indent + '</shape>\n'

def look(n, c):
    """fill and stroke of an icon in its state"""
    st = state(n)
    if st == 'off':
        return mix(c, 0.15), mix(c, 0.55)
    if st == 'on':
        return mix(c, 0.7), dark(c)
    return mix(c, 0.45), c

def icon_xml(n):
    c = hue(n)
    oval = bool(re.search(OVALS, n))
    if re.match(BACKGROUNDS, n):
        st = state(n)
        if n in ('bg_my_alert_dialog', 'shape_oval_bg_fff'):
            return HEAD + shape('#FFFFFF', '#BDBDBD', 1, radius=12)
        if st == 'on':
            return HEAD + shape(mix(c, 0.3), c, 2)
        return HEAD + shape(mix(c, 0.1), mix(c, 0.6), 1)
    if n == 'selector_orange_btn24' or (n.endswith('_selector') or n.endswith('_selector_1')):
        if n.endswith('_selector_1'):
            c = dark(c, 0.8)
        base = mix(c, 0.4)
        if n == 'selector_orange_btn24':
            base = mix(c, 0.3)
        s = HEAD + '<!-- pressed, selected or checked: the stronger fill -->\n<selector%s>\n' % NS
        for st in ('state_pressed', 'state_selected', 'state_checked'):
            s += '    <item android:%s="true">\n' % st + shape(mix(c, 0.75), dark(c), 2, ns=False, indent='        ') + '    </item>\n'
        if n == 'selector_orange_btn24':
            s += '    <item android:state_enabled="false">\n' + shape('#EEEEEE', '#BDBDBD', 1, ns=False, indent='        ') + '    </item>\n'
        s += '    <item>\n' + shape(base, c, 2, ns=False, indent='        ') + '    </item>\n'
        return s + '</selector>\n'
    if n in ANIM:
        s = HEAD + '<animation-list%s android:oneshot="false">\n' % NS
        for t in (0.3, 0.6, 0.9):
            s += '    <item android:duration="200">\n' + shape(mix(c, t), c, 2, ns=False, indent='        ') + '    </item>\n'
        return s + '</animation-list>\n'
    if n in RINGS:
        fillc = c if state(n) != 'off' else mix(c, 0.5)
        return HEAD + ('<shape%s android:shape="ring" android:innerRadiusRatio="2.6" android:thicknessRatio="10"\n'
                       '    android:useLevel="false">\n    <size android:width="32dp" android:height="32dp" />\n'
                       '    <solid android:color="%s" />\n</shape>\n') % (NS, fillc)
    m = re.search(r'_(\d+)$', n)
    if re.search(r'wheel|road', n) and m:  # frames of one picture: each a step lighter
        i = int(m.group(1))
        return HEAD + shape(mix(c, 0.2 + 0.06 * i), c, 2)
    if n == 'doc_white':
        return HEAD + shape('#FFFFFF', '#9E9E9E', 1, oval=True)
    fill, stroke = look(n, c)
    if state(n) == 'on':
        return HEAD + shape(fill, stroke, 2, oval=oval)
    # a view the code marks selected (a lock button when locked, a chosen kind) shows the stronger look
    return (HEAD + '<selector%s>\n' % NS
            + '    <item android:state_selected="true">\n' + shape(mix(c, 0.7), dark(c), 2, oval, ns=False, indent='        ') + '    </item>\n'
            + '    <item>\n' + shape(fill, stroke, 2, oval, ns=False, indent='        ') + '    </item>\n</selector>\n')

def png(path, size, c, oval):
    r, g, b = int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16)
    rows = b''
    rad = size / 2.0
    for y in range(size):
        row = b'\x00'
        for x in range(size):
            inside = not oval or (x + 0.5 - rad) ** 2 + (y + 0.5 - rad) ** 2 <= rad * rad
            row += bytes((r, g, b, 255)) if inside else b'\x00\x00\x00\x00'
        rows += row
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    data = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0)) \
        + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b'')
    open(path, 'wb').write(data)

def gif(path, w, h, c):
    """one frame of one colour; LZW codes of 3 bits, a clear code every two pixels keeps the width fixed"""
    r, g, b = int(c[1:3], 16), int(c[3:5], 16), int(c[5:7], 16)
    out = b'GIF89a' + struct.pack('<HHBBB', w, h, 0x81, 0, 0) + bytes((r, g, b, 255, 255, 255, 0, 0, 0, 0, 0, 0))
    out += b'\x2c' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\x02'
    codes = []
    for i in range(w * h):
        if i % 2 == 0:
            codes.append(4)
        codes.append(0)
    codes.append(5)
    bits, nbits, data = 0, 0, bytearray()
    for code in codes:
        bits |= code << nbits
        nbits += 3
        while nbits >= 8:
            data.append(bits & 0xff)
            bits >>= 8
            nbits -= 8
    if nbits:
        data.append(bits & 0xff)
    for i in range(0, len(data), 255):
        block = data[i:i + 255]
        out += bytes((len(block),)) + bytes(block)
    open(path, 'wb').write(out + b'\x00\x3b')

done = []
for folder in ('drawable', 'mipmap'):
    for f in sorted(os.listdir(RES + '/' + folder)):
        p = RES + '/' + folder + '/' + f
        n = f.rsplit('.', 1)[0]
        if not f.endswith('.xml') or open(p).read() != PH or n in CLEAR:
            continue
        if n in PNG:
            size, kind = PNG[n]
            os.remove(p)
            c = hue(n)
            png(p[:-4] + '.png', size, c if state(n) != 'off' else mix(c, 0.5), kind == 'oval')
        elif n == 'car17_bg':
            os.remove(p)
            gif(p[:-4] + '.gif', 360, 240, '#CFD8DC')
        else:
            open(p, 'w').write(icon_xml(n))
        done.append(n)
print(len(done), 'made')
