#!/usr/bin/env python3
"""Android build steps that Maven has no plug-in for here (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes onto the class path
   (target/classes; the test-only AARs into target/test-classes), their res/ and manifests to target/aar-res.
2. Makes the AARs' values readable to Debian's aapt 1 (see build/README-build.md), links the app's res/ with theirs
   against Debian's framework-res.apk into R classes (compiled here into target/classes) and the resources file
   that Robolectric loads.
3. Lays the sources to compile in target/src: src/main/java and stubs/ (but stubs/backend, a test source root), less the files named in the list of files
   still out of the build (argument 2: a folder of lists, one an area; "none" compiles everything).
4. Writes Robolectric's test_config.properties.
"""
import glob
import hashlib
import os
import re
import shutil
import subprocess
import sys
import zipfile
from concurrent.futures import ThreadPoolExecutor

BASE = os.path.abspath(sys.argv[1])
EXCLUDES = sys.argv[2] if len(sys.argv) > 2 else 'none'
T = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
TEST_AARS = ('monitor-', 'espresso-idling-resource-')
APP_PACKAGE = 'com.sylarel.nora'


def run(cmd, **kw):
    r = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('failed: ' + ' '.join(cmd[:3]))
    return r


def unpack_aars():
    stamp = os.path.join(T, 'aar-res', '.stamp')
    aars = sorted(glob.glob(os.path.join(T, 'aars', '*.aar')))
    key = hashlib.sha1('\n'.join(aars).encode()).hexdigest()
    if os.path.exists(stamp) and open(stamp).read() == key:
        return
    shutil.rmtree(os.path.join(T, 'aar-res'), ignore_errors=True)
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(T, 'test-classes' if name.startswith(TEST_AARS) else 'classes')
        out = os.path.join(T, 'aar-res', name)
        os.makedirs(out, exist_ok=True)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry.startswith('res/') or entry == 'AndroidManifest.xml':
                    z.extract(entry, out)
                elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    jar = z.extract(entry, out)
                    extract_classes(jar, dest)
    open(stamp, 'w').write(key)


def extract_classes(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for entry in z.namelist():
            if entry.endswith('/') or entry == 'META-INF/MANIFEST.MF' or entry.endswith('module-info.class') \
                    or entry.startswith('META-INF/versions/'):
                continue
            z.extract(entry, dest)


ID_REF = re.compile(r'@\+?id/([A-Za-z0-9_.]+)')


def fix_values(text):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)

    def styleable(m):
        return re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', '', a.group(0)), m.group(0))
    text = re.sub(r'<declare-styleable.*?</declare-styleable>', styleable, text, flags=re.S)
    return re.sub(r'<macro\s+name="[^"]+"\s*>[^<]*</macro>', '', text)


def expand_macros(text, macros):
    for _ in range(5):
        text = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
    return text


def prepare_aar_res():
    """Rewrites the AARs' values for aapt 1 and declares each @id an AAR uses (aapt 1 rejects forward id refs)."""
    dirs = []
    packages = []
    for d in sorted(glob.glob(os.path.join(T, 'aar-res', '*'))):
        manifest = os.path.join(d, 'AndroidManifest.xml')
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read())
            if m and m.group(1) not in packages and m.group(1) != APP_PACKAGE:
                packages.append(m.group(1))
        res = os.path.join(d, 'res')
        if not os.path.isdir(res):
            continue
        done = os.path.join(d, '.prepared')
        if not os.path.exists(done):
            ids = set()
            macros = {}
            xmls = glob.glob(os.path.join(res, '*', '*.xml'))
            for f in xmls:
                macros.update(re.findall(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', open(f, encoding='utf-8').read()))
            for f in xmls:
                text = open(f, encoding='utf-8').read()
                ids.update(ID_REF.findall(text))
                fixed = expand_macros(text, macros)
                if os.path.basename(os.path.dirname(f)).startswith('values'):
                    fixed = fix_values(fixed)
                if fixed != text:
                    open(f, 'w', encoding='utf-8').write(fixed)
            os.makedirs(os.path.join(res, 'values'), exist_ok=True)
            with open(os.path.join(res, 'values', 'zz_declared_ids.xml'), 'w') as f:
                f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
                for i in sorted(ids):
                    f.write(f'  <item type="id" name="{i}"/>\n')
                f.write('</resources>\n')
            open(done, 'w').close()
        dirs.append(res)
    return dirs, packages


def framework_extra():
    """A small framework resource file with the API 30+ names the libraries use, at their SDK-35 ids."""
    src = os.path.join(BASE, 'build', 'framework-extra.txt')
    out = os.path.join(T, 'framework-extra')
    apk = os.path.join(out, 'framework-extra.apk')
    if os.path.exists(apk) and os.path.getmtime(apk) > os.path.getmtime(src):
        return apk
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(os.path.join(out, 'res', 'values'))
    values, public = [], []
    for line in open(src):
        line = line.strip()
        if not line or line.startswith('#'):
            continue
        kind, name, rid, value = (line.split() + [''])[:4]
        if kind == 'attr':
            values.append(f'<attr name="{name}" format="{value or "reference"}"/>')
        elif kind == 'color':
            values.append(f'<color name="{name}">{value or "#ff000000"}</color>')
        elif kind == 'dimen':
            values.append(f'<dimen name="{name}">{value or "0dp"}</dimen>')
        else:
            values.append(f'<item type="{kind}" name="{name}"/>')
        public.append(f'<public type="{kind}" name="{name}" id="{rid}"/>')
    with open(os.path.join(out, 'res', 'values', 'values.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(values) + '\n</resources>\n')
    with open(os.path.join(out, 'res', 'values', 'public.xml'), 'w') as f:
        f.write('<resources>\n' + '\n'.join(public) + '\n</resources>\n')
    with open(os.path.join(out, 'AndroidManifest.xml'), 'w') as f:
        f.write('<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    run(['aapt', 'package', '-f', '-x', '-M', os.path.join(out, 'AndroidManifest.xml'), '-S',
         os.path.join(out, 'res'), '-I', FRAMEWORK, '-F', apk])
    return apk


def link_resources(aar_dirs, packages):
    manifest = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
    app_res = os.path.join(BASE, 'src', 'main', 'res')
    assets = os.path.join(BASE, 'src', 'main', 'assets')
    inputs = [manifest, os.path.join(BASE, 'build', 'framework-extra.txt')]
    for d in [app_res, assets] + aar_dirs:
        for root, _, files in os.walk(d):
            inputs += [os.path.join(root, f) for f in files]
    h = hashlib.sha1()
    for f in sorted(inputs):
        if os.path.exists(f):
            h.update(f.encode())
            h.update(str(os.path.getmtime(f)).encode())
    key = h.hexdigest()
    stamp = os.path.join(T, 'r-classes.stamp')
    apk = os.path.join(T, 'resources.ap_')
    if os.path.exists(stamp) and open(stamp).read() == key and os.path.exists(apk):
        return apk
    extra = framework_extra()
    rsrc = os.path.join(T, 'r-src')
    shutil.rmtree(rsrc, ignore_errors=True)
    os.makedirs(rsrc)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch', '-M', manifest]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for d in aar_dirs:
        cmd += ['-S', d]
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', extra, '-I', FRAMEWORK, '--custom-package', APP_PACKAGE, '-J', rsrc, '-F', apk]
    if packages:
        cmd += ['--extra-packages', ':'.join(packages)]
    run(cmd)
    compile_r(rsrc)
    open(stamp, 'w').write(key)
    return apk


def compile_r(rsrc):
    files = glob.glob(os.path.join(rsrc, '**', 'R.java'), recursive=True)
    comment = re.compile(r'/\*.*?\*/|^\s*//.*$', re.S | re.M)
    for f in files:
        text = open(f, encoding='utf-8').read()
        open(f, 'w', encoding='utf-8').write(comment.sub('', text))
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    groups = [files[i::4] for i in range(4)]
    with ThreadPoolExecutor(4) as ex:
        list(ex.map(lambda g: g and run(['javac', '-nowarn', '-encoding', 'UTF-8', '-d', classes] + g), groups))


def stage_sources():
    out = os.path.join(T, 'src')
    shutil.rmtree(out, ignore_errors=True)
    excluded = set()
    if EXCLUDES != 'none':
        for name in glob.glob(os.path.join(EXCLUDES, '**', '*.txt'), recursive=True):
            for line in open(name):
                line = line.split('#')[0].strip()
                if line:
                    excluded.add(line)
    for root_dir in (os.path.join(BASE, 'src', 'main', 'java'), os.path.join(BASE, 'stubs')):
        for root, dirs, files in os.walk(root_dir):
            if root == os.path.join(BASE, 'stubs'):
                dirs[:] = [d for d in dirs if d != 'backend']  # the backend stand-in is test code
            for f in files:
                if not f.endswith(('.java', '.kt')):
                    continue
                path = os.path.join(root, f)
                rel = os.path.relpath(path, root_dir)
                if rel in excluded:
                    continue
                dest = os.path.join(out, rel)
                os.makedirs(os.path.dirname(dest), exist_ok=True)
                os.symlink(path, dest)


def test_config(apk):
    d = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, 'test_config.properties'), 'w') as f:
        f.write(f'android_resource_apk={apk}\n')
        f.write(f'android_merged_manifest={os.path.join(BASE, "src", "main", "AndroidManifest.xml")}\n')
        f.write(f'android_custom_package={APP_PACKAGE}\n')


def main():
    unpack_aars()
    dirs, packages = prepare_aar_res()
    apk = link_resources(dirs, packages)
    stage_sources()
    test_config(apk)


main()
