"""Rewrites the unpacked AARs' res/ folders (the build's own copy) into what Debian's aapt 1 reads.

aapt 1 reads no <macro> (each @macro/x reference gets the macro's value), no <id name="x"/> (spelled out as
<item type="id" name="x"/>), no format on an android: attribute inside a styleable, no fraction in <dimen> (spelled out as an <item>), and no @id/x in a layout
before the @+id/x that defines it further down. It links against Debian's framework of API 29, so folders for
newer API levels (-v30 and up) are dropped (the base folders serve those levels), and a styleable's android:X
attribute that framework lacks becomes a plain attribute android_X, keeping the R.styleable field's name.
Usage: python3 rewrite_res.py FRAMEWORK_APK RES_DIR...
"""
import re
import shutil
import subprocess
import sys
from pathlib import Path

dump = subprocess.run(['aapt', 'dump', 'resources', sys.argv[1]], capture_output=True, text=True).stdout
framework_attrs = set(re.findall(r'spec resource 0x[0-9a-f]+ android:attr/(\w+):', dump))
for res in sys.argv[2:]:
    for folder in Path(res).iterdir():
        level = re.search(r'-v(\d+)$', folder.name)
        if level and int(level.group(1)) > 29:
            shutil.rmtree(folder)

ANY = 'reference|string|integer|boolean|color|float|dimension|fraction'
MACRO = re.compile(r'<macro\s+name="([^"]+)"\s*>(.*?)</macro>', re.S)
files = [f for res in sys.argv[2:] for f in Path(res).rglob('*.xml')]
macros = {}
for f in files:
    if f.parent.name.startswith('values'):
        macros.update((name, value.strip()) for name, value in MACRO.findall(f.read_text(encoding='utf-8')))


def expand(match):
    value = macros[match.group(1)]
    return re.sub(r'@macro/([\w.]+)', expand, value)


for f in files:
    text = f.read_text(encoding='utf-8')
    new = re.sub(r'<macro\b[^>]*/>|<macro\b.*?</macro>', '', text, flags=re.S)
    new = re.sub(r'<id\s+name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
    new = re.sub(r'<attr name="android:(\w+)"(?! format)',
                 lambda m: m.group(0) if m.group(1) in framework_attrs else f'<attr name="android_{m.group(1)}" format="{ANY}"', new)
    new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                 lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
    new = re.sub(r'@macro/([\w.]+)', expand, new)
    new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    if f.parent.name.startswith('layout'):
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        f.write_text(new, encoding='utf-8')
